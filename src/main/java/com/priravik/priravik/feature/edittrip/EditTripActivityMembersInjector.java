package com.priravik.priravik.feature.edittrip;

import googlepay.GooglePayManager;

import app.analytics5.TemplateTracker;
import app.analytics5.TripEditEvents;

public final class EditTripActivityMembersInjector {
    public static void injectFirstDependency(EditTripActivity instance, TripEditEvents firstDependency) {
        instance.analytics = firstDependency;
    }

    public static void injectSecondDependency(EditTripActivity instance, TemplateTracker secondDependency) {
        instance.favoriteAnalytics = secondDependency;
    }

    public static void injectThirdDependency(EditTripActivity instance, GooglePayManager thirdDependency) {
        instance.googlePayManager = thirdDependency;
    }
}
