/*
 * Hosts the export wizard: onCreate builds an ExportPageTree and restores saved state, then
 * onCreateView gives the model's page sequence to a WizardPager and wires the title, description
 * and both buttons. onPageSelected and onPageDataChanged keep header text and button states in
 * step with the pages. Once the compression page reports done, the wizard moves ahead one page by
 * itself, and the done page's button posts an event instead of paging.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.driven.R;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.magpluswizard.WizardPageIndicator;
import com.alvavex.svenbenny.magpluswizard.WizardPager;
import com.alvavex.svenbenny.magpluswizard.WizardPagerAdapter;
import com.alvavex.svenbenny.magpluswizard.model.WizardPage;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import de.greenrobot.event.EventBus;

public class ExportWizardFragment extends com.alvavex.svenbenny.magpluswizard.fragments.WizardFragment {

    private static final String TAG = ExportWizardFragment.class.getSimpleName();
    private TextView titleView;
    private TextView descriptionView;
    private Button nextButton;
    private Button prevButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must exist before restoreState and before onCreateView reads its page
        // sequence.
        wizardModel = new ExportPageTree(mActivity);
        restoreState(savedInstanceState);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    };

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finishing does not move the pager; it only posts a NOW_READING SlidingMenuEvent on
            // the default EventBus.
            EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.NOW_READING));
        }
    };

    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On the first page (index 0) there is nothing to go back to, so the click is ignored.
            if(pager.getCurrentItem()<1){
                return;
            }
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment, container, false);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes nothing, so the root view's own touch handling still
                // runs.
                return false;
            }
        });

        // Add the view pager to the wizard
        pager = (WizardPager) rootView.findViewById(R.id.wizardPager);

        pagerAdapter = new WizardPagerAdapter(getChildFragmentManager());
        pagerAdapter.setPages(wizardModel.getPageSequence());

        pager.setAdapter(pagerAdapter);


        // Set up the margin between the pages
        pager.setPageMargin(mActivity.getResources().getDimensionPixelOffset(R.dimen.wizard_viewpager_page_margin));

        // Set up the wizard tab strip to the view pager
        setPageIndicator((WizardPageIndicator) rootView.findViewById(R.id.wizardPageIndicator));

        // Set up the page title, description, and next button.
        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        prevButton = (Button) rootView.findViewById(R.id.prevButton);
        prevButton.setOnClickListener(prevClickListener);
        // Back starts disabled; onPageSelected enables it on every page except select_albums_page.
        prevButton.setEnabled(false);

        titleView = (TextView) rootView.findViewById(R.id.wizardPageTitle);
        descriptionView = (TextView) rootView.findViewById(R.id.wizardPageDescription);

        // Called only after every view is assigned; onPageSelected dereferences titleView,
        // descriptionView and prevButton without null checks.
        onPageTreeChanged();

        return rootView;
    }

    @Override
    public void onPageDataChanged(WizardPage page) {
        super.onPageDataChanged(page);
        Logger.debug(TAG, "onPageDataChanged: "+page.getKey());
        // Auto-advance needs the compression page completed, done=true in its data, and triggered
        // still false (absent counts as false). Setting triggered first makes it one-shot: a later
        // change with done=true finds triggered=true and skips. The unanimated jump, e.g.
        // compression to connect, happens only if that page is current.
        if(page.getKey().equals("compression_page") && page.isCompleted() && page.getData().getBoolean("done", false) && !page.getData().getBoolean("triggered")){
            page.getData().putBoolean("triggered", true);
            if (page == wizardModel.currentPage) {
                pager.setCurrentItem(pager.getCurrentItem()+1, false);
            }
        }
        // Refreshes Next from the changed page's state, so completing a required page enables it
        // at once.
        updateNextButton(page);
    }

    @Override
    public void onPageTreeChanged() {
        super.onPageTreeChanged();
        Logger.debug(TAG, "onPageTreeChanged");
    }

    @Override
    public void onPageSelected(WizardPage page) {
        Logger.debug(TAG, "onPageSelected: "+page.getKey());
        super.onPageSelected(page);


        // When a new page is selected, update the title and description for the page (if they exist)
        titleView.setText(page.getTitle());
        // The cast needs every page to extend DescriptionPage; all five ExportPageTree pages do.
        descriptionView.setText(((DescriptionPage)page).getDescription());

        if(page.getKey().equals("done_page")) {

            // On the last page Next becomes Done with the event-posting listener; any other page
            // restores the paging listener and label.
            nextButton.setOnClickListener(doneClickListener);
            nextButton.setText(getResources().getString(R.string.wizard_doneButton_text));

        } else {

            nextButton.setOnClickListener(nextClickListener);
            nextButton.setText(getResources().getString(R.string.wizard_nextButton_text));

        }

        // Back is off only on the first page, found by its key.
        prevButton.setEnabled(!page.getKey().equals("select_albums_page"));
        updateNextButton(page);
    }

    /**
     * Update the state of the next button, based off of the fact that the page doesn't need validation, or if the page
     * is valid.
     */
    private void updateNextButton(WizardPage page) {
        // Null until onCreateView has run, so earlier callbacks leave the button untouched.
        if(nextButton != null) {
            // Required pages enable Next only when completed; other pages always enable it. The
            // isEnabled checks just skip redundant setEnabled calls.
            if (page.isRequired()) {
                if(page.isCompleted()) {
                    nextButton.setEnabled(true);
                } else {
                    if(nextButton.isEnabled()) {
                        nextButton.setEnabled(false);
                    }
                }
            } else {
                if(!nextButton.isEnabled()) {
                    nextButton.setEnabled(true);
                }
            }
        }
    }
}
