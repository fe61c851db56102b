package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.SlideGroup;

import org.xml.sax.Attributes;

/**
 * Files the finished slide into the default slides, or into the alternate slides when the page is
 * double and the type is 2.
 */
final class VerticalParser$6 implements ElementListener {
    final PageInfo vertical;
    final int type;

    VerticalParser$6(PageInfo pageInfo, int type) {
        vertical = pageInfo;
        this.type = type;
    }

    @Override
    public final void end() {
        SlideGroup slidegroup;

        if (vertical.doublePage) {
            if (type == 2) {
                slidegroup = vertical.altSlides;
                // The group is created on first use and shared by later slides of the same kind.
                if (slidegroup == null) {
                    slidegroup = new SlideGroup();
                    vertical.altSlides = slidegroup;
                }

            } else {
                slidegroup = vertical.defaultSlides;
                if (slidegroup == null) {
                    slidegroup = new SlideGroup();
                    vertical.defaultSlides = slidegroup;
                }
            }
        } else {
        	slidegroup = vertical.defaultSlides;
        	if (slidegroup == null) {
	            slidegroup = new SlideGroup();
	            vertical.defaultSlides = slidegroup;
                }
        }

        slidegroup.slides.add(VerticalParser.slide);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.slide = VerticalParser.parseSlideAttributes(attributes);
    }
}
