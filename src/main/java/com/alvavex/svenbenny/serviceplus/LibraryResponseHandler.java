/*
 * Handles the library response for a ServicePlusManager. On success the raw tree goes to
 * saveLibrary and the body is mapped to a Library. Expired products are then either saved from the
 * response or merged in from SharedPreferences. Expired entitlements are removed, and the result
 * becomes the manager's up-to-date library before a success event is posted. Parse errors post a
 * failure event with the exception; a network failure posts one carrying a flag from the library
 * already held.
 */
package com.alvavex.svenbenny.serviceplus;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetLibraryCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.Library;

import java.io.IOException;

final class LibraryResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;

    LibraryResponseHandler(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onSuccess(String response) {
        // Cleared before parsing, so an exception below cannot leave the request marked pending.
        this.manager.libraryRequestPending = false;

        ServicePlusGetLibraryCompleteEvent result;
        Library library;
        String expiredIssuesJson;
        try {
            this.manager.saveLibrary(this.manager.objectMapper.readTree(response));
            // The same body is read twice, once as a tree for saving and once as a typed Library.
            library = this.manager.objectMapper.readValue(response, Library.class);

            if (library.getExpiredProducts() != null) {
                // The whole response tree is passed here, not only its expired-products part.
                this.manager.saveExpiredIssues(this.manager.objectMapper.readTree(response));
            } else {
                // No expired products in the response: fall back to the stored ones
                SharedPreferences preferences = this.manager.context.getSharedPreferences(ServicePlusManager.EXPIRED_ISSUES_PREF, Context.MODE_PRIVATE);
                expiredIssuesJson = preferences.getString(ServicePlusManager.EXPIRED_ISSUES_KEY, null);
                // With nothing stored, the library keeps its null expired products.
                if (expiredIssuesJson != null) {
                    // readerForUpdating copies the fields present in the stored JSON into this
                    // same library object, so the fields it lacks keep their parsed values.
                    this.manager.objectMapper.readerForUpdating(library).readValue(expiredIssuesJson);
                }
            }

            // removeExpiredEntitlements runs after the merge, so it sees the expired products.
            this.manager.library = this.manager.removeExpiredEntitlements(library);
            this.manager.library.setUpToDate(true);
            result = new ServicePlusGetLibraryCompleteEvent();
            ServicePlusManager.postSuccess(result);
        } catch (JsonParseException ex) {
            result = new ServicePlusGetLibraryCompleteEvent(ex);
            ServicePlusManager.postFailure(result);
        } catch (JsonMappingException ex) {
            result = new ServicePlusGetLibraryCompleteEvent(ex);
            ServicePlusManager.postFailure(result);
        } catch (IOException ex) {
            result = new ServicePlusGetLibraryCompleteEvent(ex);
            ServicePlusManager.postFailure(result);
        }

    }

    @Override
    public final void onFailure(Throwable error, String content) {
        this.manager.libraryRequestPending = false;
        ServicePlusGetLibraryCompleteEvent event;
        if (this.manager.library != null) {
            // The flag is the negation of isUpToDate: a held library with isUpToDate false gives
            // true.
            event = new ServicePlusGetLibraryCompleteEvent(new Exception(error), !this.manager.library.isUpToDate());
            ServicePlusManager.postFailure(event);
        } else {
            event = new ServicePlusGetLibraryCompleteEvent(new Exception(error));
            ServicePlusManager.postFailure(event);
        }

    }
}
