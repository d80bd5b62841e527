/*
 * Static setters that write TripEditEvents, TemplateTracker and GooglePayManager dependencies
 * straight into EditTripActivity fields, which therefore must stay non-private and visible from
 * this package.
 */
package com.priravik.priravik.feature.edittrip;

import googlepay.GooglePayManager;

import app.analytics5.TemplateTracker;
import app.analytics5.TripEditEvents;

public final class EditTripActivityMembersInjector {
    public static void injectAnalytics(EditTripActivity instance, TripEditEvents analytics) {
        instance.analytics = analytics;
    }

    public static void injectFavoriteAnalytics(EditTripActivity instance, TemplateTracker favoriteAnalytics) {
        instance.favoriteAnalytics = favoriteAnalytics;
    }

    public static void injectGooglePayManager(EditTripActivity instance, GooglePayManager googlePayManager) {
        instance.googlePayManager = googlePayManager;
    }
}
