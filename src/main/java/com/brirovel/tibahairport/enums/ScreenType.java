/*
 * Names twelve screen kinds of the app, from static pages to map, flight tracking, translator and
 * augmented reality pages; the constants carry no data.
 */
package com.brirovel.tibahairport.enums;

public enum ScreenType {

    screenTypeStaticPage,

    screenTypeFlightInfoPage,

    screenTypeSettingsPage,

    screenTypeCurrencyPage,

    screenTypeMapPage,

    screenTypeReminderPage,

    screenTypeCarParkStatusPage,

    screenTypeCarParkCalculatorPage,

    screenTypeAugmentedRealityPage,

    screenTypeFlightTrackPage,

    screenTypeTranslatorPage,

    screenTypeOthersPage,
}
