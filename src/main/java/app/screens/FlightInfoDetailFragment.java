/*
 * Shows the details of one selected flight in four tabs (flight, weather, info and track) and lets
 * the user share a screenshot or add or remove the flight as the single flight alert. onCreateView
 * takes the flight from AirportAppState, looks up the views and opens the flight tab through
 * selectTab, which resets every tab and then binds only the chosen one. Weather, track, save and
 * remove actions start request tasks with this fragment as listener, and onRequestFinished updates
 * the screen or opens a map dialog depending on the request code. Alert state is shared through
 * AirportAppState and through MainActivity's static notifier service and layout, which receive
 * text messages when a flight is added or removed.
 */
package app.screens;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.TibahMobileService;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.FlightTrack;
import com.brirovel.tibahairport.models.Weather;

import app.network.FlightDetailRequest;
import app.network.FlightSaveRequest;
import app.network.FlightTrackRequest;
import app.network.ProgressRequestTask;
import app.network.RemoveFlightAlertTask;
import app.network.TaskListener;
import app.network.WeatherDetailRequest;
import app.util.AirportAppState;
import app.navigation.LocaleUtils;
import helpers.ViewCaptureUtils;
import services.WebBridge;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Implements TaskListener so that every request started here reports back to onRequestFinished.
 * Apart from views, the only state it keeps is the flight and the flightAdded flag.
 */
public class FlightInfoDetailFragment extends BaseFragment implements TaskListener {
    private ImageView closeButton;

    /**
     * Public tab buttons; selectTab replaces their images, backgrounds and click listeners every
     * time it runs.
     */
    public ImageView flightButton;
    public ImageView weatherButton;
    public ImageView infoButton;
    public ImageView trackButton;

    private LinearLayout flightInfoContainer;
    private FrameLayout weatherContainer;
    private LinearLayout infoContainer;
    private LinearLayout trackContainer;
    private ProgressBar progressBar;
    private ProgressBar trackProgressBar;

    /**
     * Heading above the details; onCreateView fills it, and removing the alert fills it again.
     */
    protected TextView flightLabelText;
    private TextView cityNameText;
    private TextView temperatureText;
    private TextView highText;
    private TextView lowText;
    private TextView sunriseText;
    private TextView sunsetText;
    private ImageView weatherIconView;

    private LinearLayout twoWayLayout, threeWayLayout, fourWayLayout;
    private TextView infoFirstText, infoSecondText, infoThirdText, infoFourthText;

    private TextView airlineNameText;
    private TextView weatherCityText;
    private TextView originCodeText, destinationCodeText;
    private TextView baggageText, checkinText, gateText, flightNumberText, remarkText;
    private TextView etadText, stadText;
    private ImageView airlineLogo;
    /**
     * Public action labels; bindFlightDetails attaches their click listeners, so they do nothing
     * until the flight tab has been bound once.
     */
    public TextView shareText;
    public TextView addFlightText;

    /**
     * Read from AirportAppState in onCreateView. While it is null no tab is bound. The origin-map
     * dialog in onRequestFinished reads this field rather than the request's own flight.
     */
    private Flight flight = null;
    /**
     * True while the shown flight's number matches the stored flight alert. It decides whether a
     * tap on addFlightText removes the alert or adds one.
     */
    private boolean flightAdded = false;

    /**
     * Starts the mobile service with the given key set to true as a boolean extra. It does nothing
     * when the application context is not yet available.
     */
    public static void startMobileService(String key) {
        if (TibahMobileApplication.getAppContext() != null) {
            Intent intent = new Intent(TibahMobileApplication.getAppContext(), TibahMobileService.class);
            intent.putExtra(key, true);
            TibahMobileApplication.getAppContext().startService(intent);
        }
    }

    /**
     * Every request in this class follows the same pattern: build it with the current activity,
     * turn off XML unescaping, and start it with this fragment as listener and the loading text.
     * The result then comes back through onRequestFinished.
     */
    private void loadFlightTrack(String flightAirportType, Flight flight) {
        FlightTrackRequest task = new FlightTrackRequest(AirportAppState.getCurrentActivity(), flightAirportType, flight);
        task.setActivity(AirportAppState.getCurrentActivity());
        task.setUnescapeXml(false);
        task.start(AirportAppState.getCurrentActivity(), this, false, getStringRes(R.string.loading), "", false);
    }

    /**
     * Sends the English destination name whatever language the screen uses. With no connection it
     * only shows a toast and starts no request.
     */
    private void loadWeather(String destinationEn) {
        if (!AirportAppState.hasInternetConnection()) {
            AirportAppState.showCustomToast(AirportAppState.getCurrentActivity(), getStringRes(R.string.please_make_sure_internet_connection), true);
        } else {
            WeatherDetailRequest task = new WeatherDetailRequest(AirportAppState.getCurrentActivity(), destinationEn);
            task.setActivity(AirportAppState.getCurrentActivity());
            task.setUnescapeXml(false);
            task.start(AirportAppState.getCurrentActivity(), this, false, getStringRes(R.string.loading), "", false);
        }
    }

    /**
     * Redraws the whole tab bar for tabId. All tabs are first reset to passive and hidden, and
     * then only the chosen container is bound and shown, so calling it twice for the same tab
     * simply rebinds that tab.
     */
    private void selectTab(final int tabId, final Flight flight) {

        // Both progress bars are hidden first, because the tab being opened turns its own bar back
        // on if it starts a load.
        progressBar.setVisibility(View.GONE);
        trackProgressBar.setVisibility(View.GONE);

        flightButton.setImageResource(R.drawable.ic_detail_flight_passive);
        flightButton.setBackgroundResource(R.drawable.flight_button);

        weatherButton.setImageResource(R.drawable.ic_detail_weather_passive);
        weatherButton.setBackgroundResource(R.drawable.flight_button);

        infoButton.setImageResource(R.drawable.ic_detail_info_passive);
        infoButton.setBackgroundResource(R.drawable.flight_button);

        // Only a departure leg gets the normal button background. Any other leg, including a null
        // leg, gets a gray tint to show that tracking is unavailable.
        if (flight.getFlightLeg() != null && flight.getFlightLeg().equals("DEPARTURE")) {
            trackButton.setImageResource(R.drawable.ic_detail_ar_passive);
            trackButton.setBackgroundResource(R.drawable.flight_button);
        } else {
            trackButton.setImageResource(R.drawable.ic_detail_ar_passive);
            trackButton.setColorFilter(Color.GRAY);
        }

        flightInfoContainer.setVisibility(View.GONE);
        weatherContainer.setVisibility(View.GONE);
        infoContainer.setVisibility(View.GONE);
        trackContainer.setVisibility(View.GONE);

        // Listeners are recreated on every call and capture the flight passed in, so each tap
        // rebinds from that same flight object.
        flightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.flightButtonImageView, flight);
                AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Flight");
            }
        });

        weatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.weatherButtonImageView, flight);
                AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Weather");
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(R.id.infoButtonImageView, flight);
                AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Detail Info");
            }
        });

        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leg is checked again when the button is tapped. For arrivals, a toast
                // explains that only departing flights can be tracked, and the current tab stays
                // as it is.
                if (flight.getFlightLeg() != null && flight.getFlightLeg().equals("DEPARTURE")) {
                    selectTab(R.id.flightTrackButtonImageView, flight);
                    AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Track");
                } else {
                    AirportAppState.showCustomToast(AirportAppState.getCurrentActivity(),
                            getStringRes(R.string.you_can_use_only_departing_flights), false);
                }
            }
        });

        View selectedButton = null;

        // tabId is the view id of one of the four buttons. Any other value leaves every container
        // hidden and no button highlighted.
        switch (tabId) {
            case R.id.flightButtonImageView:
                bindFlightDetails(flight);
                flightInfoContainer.setVisibility(View.VISIBLE);
                flightButton.setImageResource(R.drawable.ic_detail_flight_active);
                selectedButton = flightButton;
                break;
            case R.id.weatherButtonImageView:
                bindWeatherTab(flight);
                weatherContainer.setVisibility(View.VISIBLE);
                weatherButton.setImageResource(R.drawable.ic_detail_weather_active);
                selectedButton = weatherButton;
                break;
            case R.id.infoButtonImageView:
                bindInfoTab(flight);
                infoContainer.setVisibility(View.VISIBLE);
                infoButton.setImageResource(R.drawable.ic_detail_info_active);
                selectedButton = infoButton;
                break;
            case R.id.flightTrackButtonImageView:
                showFlightTrack(flight);
                trackContainer.setVisibility(View.VISIBLE);
                trackButton.setImageResource(R.drawable.ic_detail_ar_active);
                selectedButton = trackButton;
                break;
        }

        // Only the chosen button gets the selected background. The other three keep the plain
        // background set above.
        if (selectedButton != null) {
            selectedButton.setBackgroundResource(R.drawable.flight_selected_button);
        }
    }

    /**
     * Copies the flight's fields into the flight tab and wires the share and add/remove actions.
     * Each view is null-checked, so a layout without that view simply skips it.
     */
    private void bindFlightDetails(Flight flight) {
        if (airlineNameText != null)
            airlineNameText.setText(flight.getAirlineName());

        if (airlineLogo != null)
            Picasso.with(AirportAppState.getCurrentActivity()).load(flight.getAirlineImage())
                    .placeholder(R.drawable.default_fin)
                    .into(airlineLogo);

        if (originCodeText != null)
            originCodeText.setText(flight.getOriginIata());

        if (destinationCodeText != null)
            destinationCodeText.setText(flight.getDestinationIata());

        if (weatherCityText != null) {
            // Converts the scheduled time from "dd.MM.yyyy HH:mm" into a day, standalone month
            // name and year, and drops the clock time.
            String formattedDate = AirportAppState.formatDate("dd.MM.yyyy HH:mm",
                    "dd LLLL yyyy", flight.getStad());
            weatherCityText.setText(formattedDate);
        }

        if (stadText != null) {
            String formattedTime = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getStad());
            stadText.setText(formattedTime);

            // When the estimated and scheduled strings differ, the flight counts as rescheduled.
            // The scheduled time is then struck through in the error color and the estimated time
            // is shown. getEtad must not be null here.
            if (!flight.getEtad().equals(flight.getStad())) {
                // OR-ing in the flag keeps any paint flags the view already has.
                stadText.setPaintFlags(stadText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // ContextCompat is used from API 23 up; older versions fall back to
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    stadText.setTextColor(ContextCompat.getColor(getContext(), R.color.flightErrorColor));
                } else {
                    stadText.setTextColor(getResources().getColor(R.color.flightErrorColor));
                }

                if (etadText != null) {
                    etadText.setVisibility(View.VISIBLE);
                }
            } else {
                // Setting the flags to 0 clears every paint flag, not only strike-through. This
                // undoes an earlier rebind that struck the time out.
                stadText.setPaintFlags(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    stadText.setTextColor(ContextCompat.getColor(getContext(), R.color.flightColor));
                } else {
                    stadText.setTextColor(getResources().getColor(R.color.flightColor));
                }

                if (etadText != null) {
                    etadText.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The estimated time is always written, even when the view is left invisible.
        if (etadText != null) {
            String formattedTime = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad());
            etadText.setText(formattedTime);
        }

        // An empty value shows " --- " instead of a blank field; checkin below works the same way.
        if (baggageText != null)
            baggageText.setText(flight.getCarousel().length() > 0 ? flight.getCarousel() : " --- ");

        if (checkinText != null)
            checkinText.setText(flight.getCheckin().length() > 0 ? flight.getCheckin() : " --- ");

        // Besides an empty gate, the literal text "null" also shows " --- ".
        if (gateText != null)
            gateText.setText(flight.getGate().length() > 0 && !flight.getGate().equals("null") ? flight.getGate() : " --- ");

        if (flightNumberText != null)
            flightNumberText.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());

        if (remarkText != null) {
            String remark;
            String lang = LocaleUtils.getLanguage(AirportAppState.getCurrentActivity());

            // Only the "ar" language uses the Arabic remark; every other language shows the
            // English one.
            if (lang.equals("ar")) {
                remark = flight.getRemarkAr().length() > 0 ? flight.getRemarkAr() : " --- ";
            } else {
                remark = flight.getRemarkEn().length() > 0 ? flight.getRemarkEn() : " --- ";
            }

            remarkText.setText(remark);
            // The status color is always picked from the English remark, so it does not depend on
            // the display language.
            AirportAppState.setStatusColor(remarkText, flight.getRemarkEn());
        }

        if (shareText != null) {
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareScreenshot();
                }
            });
        }

        if (addFlightText != null) {
            // The alert is matched by flight number only, not by airline or date.
            if (AirportAppState.getCurrentFlightAlert() != null &&
                    flight.getFlightNumber().equals(AirportAppState.getCurrentFlightAlert().getFlightNumber())) {
                flightAdded = true;
                addFlightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_remove, 0, 0, 0);
                addFlightText.setText(getStringRes(R.string.delete_flight));
            } else {
                flightAdded = false;
                addFlightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_add, 0, 0, 0);
                addFlightText.setText(getStringRes(R.string.add_flight));
            }

            addFlightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without internet it shows a toast and changes nothing, but the button state
                    // below is still recomputed and the notifier refreshed.
                    if (!AirportAppState.hasInternetConnection()) {
                        AirportAppState.showCustomToast(AirportAppState.getCurrentActivity(),
                                getStringRes(R.string.please_make_sure_internet_connection), true);
                    } else {
                        // The notifier service is started only when it is bound and not running
                        // yet.
                        if (MainActivity.serviceBound &&
                                MainActivity.notifierService != null &&
                                !WebBridge.isRunning) {
                            MainActivity.notifierService.start();
                        }

                        // Remove path. The heading is shown again and the notifier board is hidden
                        // before the alert is cleared.
                        if (flightAdded) {
                            flightLabelText.setVisibility(View.VISIBLE);
                            MainActivity.notifierBoardFlightLayout.setVisibility(View.INVISIBLE);

                            flightLabelText.setText(getFormattedString(R.string.flight_detail_text,
                                    flight.getAirlineIata() + " " + flight.getFlightNumber()));

                            // removeFlight only starts the server request. The local alert is
                            // cleared right away without waiting for its result.
                            removeFlight(flight);
                            AirportAppState.saveFlightAlert(null);
                            AirportAppState.saveFlightAlert(null);

                            if (MainActivity.serviceBound && MainActivity.notifierService != null) {
                                // Tells the notifier service to drop the flight, but only while it
                                // is bound.
                                MainActivity.notifierService.sendMessage("#REMOVEFLIGHT#");
                            }

                            // Asks the mobile service to refresh and re-applies list margins,
                            // since the notifier board's visibility has changed.
                            startMobileService(TibahMobileService.EXTRA_REFRESH);
                            FlightsFragment.applyListMargins(AirportAppState.getCurrentActivity());
                            FlightTrackFragment.applyListMargins(AirportAppState.getCurrentActivity());
                        } else {
                            // Add path. A flight whose English remark is DEPARTED, LANDED or
                            // CANCELLED is refused with a toast.
                            if ("DEPARTED".equals(flight.getRemarkEn()) ||
                                    "LANDED".equals(flight.getRemarkEn()) ||
                                    "CANCELLED".equals(flight.getRemarkEn())) {

                                AirportAppState.showCustomToast(AirportAppState.getCurrentActivity(),
                                        getHostActivity().getString(R.string.youcantaddthisflightforalert), true);
                            } else {
                                MainActivity.notifierBoardFlightLayout.setVisibility(View.VISIBLE);

                                // Maps to the short codes the save request expects. Only
                                // "INTERNATIONAL" becomes INT, and any other type becomes DOM.
                                // Only "ARRIVAL" becomes ARR, and any other leg becomes DEP.
                                String flightType = flight.getFlightType().equals("INTERNATIONAL") ? "INT" : "DOM";
                                String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";

                                saveFlight(flight, flightType, flightLeg);
                                // The alert is stored locally right after the save request is
                                // started, before its result arrives.
                                AirportAppState.saveFlightAlert(flight);

                                FlightsFragment.applyListMargins(AirportAppState.getCurrentActivity());
                                FlightTrackFragment.applyListMargins(AirportAppState.getCurrentActivity());

                                if (MainActivity.serviceBound && MainActivity.notifierService != null) {
                                    String estimatedTime = AirportAppState.formatDate(
                                            "dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad());
                                    String scheduleTime = AirportAppState.formatDate(
                                            "dd.MM.yyyy HH:mm", "HH:mm", flight.getStad());

                                    // Builds a semicolon-separated message with the
                                    // "#ADDFLIGHT#MED;" prefix followed by 13 fields in a fixed
                                    // order. The times are cut to HH:mm. Any field that contains
                                    // ';' would shift the fields after it. onRequestFinished
                                    // builds the same layout.
                                    String message = "#ADDFLIGHT#MED;" +
                                            flight.getAirlineIata() + ";" +
                                            flight.getFlightNumber() + ";" +
                                            flight.getOriginIata() + ";" +
                                            flight.getDestinationIata() + ";" +
                                            flight.getAirlineImage() + ";" +
                                            flight.getGate() + ";" +
                                            flight.getRemarkEn() + ";" +
                                            estimatedTime + ";" +
                                            scheduleTime + ";" +
                                            flight.getCheckin() + ";" +
                                            flightLeg + ";" +
                                            flight.getOriginEn() + ";" +
                                            flight.getDestinationEn();

                                    MainActivity.notifierService.sendMessage(message);
                                }
                            }
                        }
                    }

                    // Recomputes the button from the stored alert after the action. Removing, for
                    // example, leaves no current alert, so the button returns to "add".
                    if (AirportAppState.getCurrentFlightAlert() != null &&
                            flight.getFlightNumber().equals(AirportAppState.getCurrentFlightAlert().getFlightNumber())) {
                        flightAdded = true;
                        addFlightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_remove, 0, 0, 0);
                        addFlightText.setText(getStringRes(R.string.delete_flight));
                    } else {
                        flightAdded = false;
                        addFlightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_add, 0, 0, 0);
                        addFlightText.setText(getStringRes(R.string.add_flight));
                    }

                    // Lets MainActivity show or hide its notifier to match the current alert.
                    MainActivity.showNotifierForCurrentFlight();
                }
            });
        }
    }

    /**
     * Builds up to four status sentences for the info tab from the leg and the English remark. The
     * strings may contain markup, so each is passed through Html.fromHtml. getFlightLeg must not
     * be null here.
     */
    private void bindInfoTab(Flight flight) {
        String inputFormat = "dd.MM.yyyy HH:mm";
        String outputFormat = "HH:mm";

        String firstText, secondText, thirdText, fourthText;

        // Arrivals show only the landing time and the baggage carousel; the third and fourth rows
        // are hidden.
        if (flight.getFlightLeg().equals("ARRIVAL")) {
            String etadTime = AirportAppState.formatDate(inputFormat, outputFormat, flight.getEtad());
            firstText = getFormattedString(R.string.landing_expected, etadTime);
            secondText = getFormattedString(R.string.check_your_baggage_at_counters, flight.getCarousel());

            infoFirstText.setText(Html.fromHtml(firstText));
            infoSecondText.setText(Html.fromHtml(secondText));

            threeWayLayout.setVisibility(View.GONE);
            fourWayLayout.setVisibility(View.GONE);
        } else {
            String etadTime = AirportAppState.formatDate(inputFormat, outputFormat, flight.getEtad());
            firstText = getFormattedString(R.string.departure_expected, etadTime);
            // For departures the second row shows the check-in counters, using the same string
            // resource that arrivals use with the carousel.
            secondText = getFormattedString(R.string.check_your_baggage_at_counters, flight.getCheckin());

            // Third row by remark. GO TO GATE names the gate. BOARDING and LAST CALL hide the row
            // because the fourth row covers them. DEPARTED and GATE CLOSED also drop the second
            // row. Any other remark shows the coming gate, or "will be announced" when the gate is
            // an empty string.
            if (flight.getRemarkEn().equals("GO TO GATE")) {
                thirdText = getFormattedString(R.string.please_go_to_gate, flight.getGate());
            } else if (flight.getRemarkEn().equals("BOARDING") || flight.getRemarkEn().equals("LAST CALL")) {
                thirdText = null;
            } else if (flight.getRemarkEn().equals("DEPARTED") || flight.getRemarkEn().equals("GATE CLOSED")) {
                secondText = null;
                thirdText = null;
            } else {
                thirdText = flight.getGate().equals("") ?
                        getStringRes(R.string.the_gate_will_announce) :
                        getFormattedString(R.string.boarding_will_be_at_gate, flight.getGate());
            }

            // The fourth row defaults to "not started" unless the remark is BOARDING. The checks
            // below override it: DEPARTED or GATE CLOSED give "closed", and LAST CALL gives the
            // last-call gate text. For example, remark LAST CALL with gate B3 leaves the third row
            // hidden and the fourth reading the last-call text for B3.
            fourthText = flight.getRemarkEn().equals("BOARDING") ?
                    getFormattedString(R.string.boarding_started_at_gate, flight.getGate()) :
                    getStringRes(R.string.boarding_has_not_started);

            if (flight.getRemarkEn().equals("DEPARTED")) {
                fourthText = getStringRes(R.string.boarding_has_closed);
            }

            if (flight.getRemarkEn().equals("GATE CLOSED")) {
                fourthText = getStringRes(R.string.boarding_has_closed);
            }

            if (flight.getRemarkEn().equals("LAST CALL")) {
                fourthText = getFormattedString(R.string.please_go_to_gate_last_call, flight.getGate());
            }

            infoFirstText.setText(Html.fromHtml(firstText));
            // A null sentence clears the text, and the matching row is hidden below.
            infoSecondText.setText(secondText == null ? null : Html.fromHtml(secondText));
            infoThirdText.setText(thirdText == null ? null : Html.fromHtml(thirdText));
            infoFourthText.setText(Html.fromHtml(fourthText));

            if (thirdText == null) {
                threeWayLayout.setVisibility(View.GONE);
            } else {
                threeWayLayout.setVisibility(View.VISIBLE);
            }

            if (secondText == null) {
                twoWayLayout.setVisibility(View.GONE);
            } else {
                twoWayLayout.setVisibility(View.VISIBLE);
            }

            // For departures the fourth row is always visible, because fourthText always ends up
            // set.
            fourWayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the destination name in the screen language, turns on the weather progress bar, and
     * requests the weather. The numbers are filled in later by onRequestFinished.
     */
    private void bindWeatherTab(Flight flight) {
        String destination;
        String lang = LocaleUtils.getLanguage(AirportAppState.getCurrentActivity());

        if (lang.equals("ar")) {
            destination = flight.getDestinationAr();
        } else {
            destination = flight.getDestinationEn();
        }

        cityNameText.setText(destination);
        progressBar.setVisibility(View.VISIBLE);

        loadWeather(flight.getDestinationEn());
    }

    /**
     * Re-shows the notifier for the stored alert whenever the fragment returns, since onCreateView
     * hides it.
     */
    @Override
    public void onResume() {
        MainActivity.showNotifierForCurrentFlight();
        super.onResume();
    }

    /**
     * Re-enables MainActivity's swipe when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        MainActivity.setSwipeEnabled(true);
        super.onPause();
    }

    /**
     * flightType and flightLeg are short codes (INT/DOM, ARR/DEP) that the caller derives from the
     * flight.
     */
    public void saveFlight(Flight flight, String flightType, String flightLeg) {
        FlightSaveRequest task = new FlightSaveRequest(AirportAppState.getCurrentActivity(), flight, flightType, flightLeg);
        task.setActivity(AirportAppState.getCurrentActivity());
        task.setUnescapeXml(false);
        task.start(AirportAppState.getCurrentActivity(), this, false, getStringRes(R.string.loading), "", false);
    }

    public void removeFlight(Flight flight) {
        RemoveFlightAlertTask task = new RemoveFlightAlertTask(AirportAppState.getCurrentActivity(), flight);
        task.setActivity(AirportAppState.getCurrentActivity());
        task.setUnescapeXml(false);
        task.start(AirportAppState.getCurrentActivity(), this, false, getStringRes(R.string.loading), "", false);
    }

    /**
     * Turns on the track progress bar and starts the track request. The map opens later from
     * onRequestFinished.
     */
    public void showFlightTrack(Flight flight) {
        if (trackProgressBar != null) {
            trackProgressBar.setVisibility(View.VISIBLE);
        }

        // Only "INTERNATIONAL" becomes INT; every other flight type becomes DOM.
        String flightType = flight.getFlightType().equals("INTERNATIONAL") ? "INT" : "DOM";
        loadFlightTrack(flightType, flight);
    }

    /**
     * Captures the whole fragment view and shares it as a PNG through FileProvider. createTempFile
     * adds a random part to the name, so every share writes a new file. The stream is closed once
     * the picture is written, and any failure is just printed.
     */
    public void shareScreenshot() {
        // Captures the fragment's root view into a bitmap before any file is created.
        View rootView = getRootView();
        Bitmap bitmap = ViewCaptureUtils.capture(rootView);

        try {
            // The file is placed in the app's external Pictures directory. FileProvider can only
            // hand out files under paths it has been configured for.
            File cachePath = File.createTempFile("medmobile_share_screenshot.png", ".jpg",
                    getHostActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            FileOutputStream stream = new FileOutputStream(cachePath);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            cachePath.setReadable(true, false);

            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws. That exception is caught by the handler below.
            Uri contentUri = FileProvider.getUriForFile(getHostActivity(),
                    getHostActivity().getApplicationContext().getPackageName() + ".my.package.name.provider",
                    cachePath);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // FLAG_ACTIVITY_NEW_TASK lets the share chooser start even when the intent is not
            // launched from an activity task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");

            startIntent(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches each finished request by reqCode, comparing against the request codes kept in
     * AirportAppState. A code that matches none of them is ignored.
     */
    @Override
    public void onRequestFinished(final ProgressRequestTask task, final int reqCode) {
        // The weather is read from WeatherDetailRequest's static accessor, not from the task that
        // was passed in.
        if (reqCode == AirportAppState.weatherRequestCode) {
            Weather weather = WeatherDetailRequest.getWeather();

            // Each temperature is cut to at most 4 characters before the degree sign. For example,
            // "23.456" becomes "23.4°", while "9.5" stays "9.5°".
            temperatureText.setText((weather.getTemp().length() > 4 ?
                    weather.getTemp().substring(0, 4) : weather.getTemp()) + "°");

            highText.setText((weather.getTempMax().length() > 4 ?
                    weather.getTempMax().substring(0, 4) : weather.getTempMax()) + "°");

            lowText.setText((weather.getTempMin().length() > 4 ?
                    weather.getTempMin().substring(0, 4) : weather.getTempMin()) + "°");

            sunriseText.setText(weather.getSunrise());
            sunsetText.setText(weather.getSunset());

            Picasso.with(AirportAppState.getCurrentActivity())
                    .load(weather.getIcon())
                    .into(weatherIconView);

            progressBar.setVisibility(View.GONE);

        } else if (reqCode == AirportAppState.cityNotFoundRequestCode) {
            // An unknown city resets every weather field to dashes, shows the default icon and a
            // toast, so values from an earlier load are not left on screen.
            progressBar.setVisibility(View.GONE);
            temperatureText.setText("-- °");
            highText.setText("-- °");
            lowText.setText("-- °");
            sunriseText.setText("--");
            sunsetText.setText("--");
            Picasso.with(AirportAppState.getCurrentActivity())
                    .load(R.drawable.icon_weather_white).into(weatherIconView);

            AirportAppState.showCustomToast(AirportAppState.getCurrentActivity(),
                    AirportAppState.getCurrentActivity().getString(R.string.citynotfound), false);

        } else if (reqCode == AirportAppState.flightDetailRequestCode) {
            FlightDetailRequest flightTask = (FlightDetailRequest) task;
            flightTask.getFlight();

        } else if (reqCode == AirportAppState.flightAlertRequestCode) {
            // For this request code the task must be a FlightDetailRequest, or the cast throws.
            FlightDetailRequest flightTask = (FlightDetailRequest) task;
            Flight flight = flightTask.getFlight();

            // The flight returned by the server replaces the stored alert before the notifier is
            // shown.
            AirportAppState.saveFlightAlert(flight);
            MainActivity.showNotifierForCurrentFlight();

            // The notifier service is started here under the same condition as on the add path.
            if (MainActivity.serviceBound && MainActivity.notifierService != null && !WebBridge.isRunning) {
                MainActivity.notifierService.start();
            }

            String estimatedTime = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad());
            String scheduleTime = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getStad());
            String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";

            // Same 13-field message layout as in the add-flight click handler, built from the
            // server's copy of the flight.
            String message = "#ADDFLIGHT#MED;" +
                    flight.getAirlineIata() + ";" +
                    flight.getFlightNumber() + ";" +
                    flight.getOriginIata() + ";" +
                    flight.getDestinationIata() + ";" +
                    flight.getAirlineImage() + ";" +
                    flight.getGate() + ";" +
                    flight.getRemarkEn() + ";" +
                    estimatedTime + ";" +
                    scheduleTime + ";" +
                    flight.getCheckin() + ";" +
                    flightLeg + ";" +
                    flight.getOriginEn() + ";" +
                    flight.getDestinationEn();

            if (MainActivity.notifierService != null) {
                MainActivity.notifierService.sendMessage(message);
            }

            // After an alert update the mobile service is asked to refresh, just as after an alert
            // is added.
            startMobileService(TibahMobileService.EXTRA_REFRESH);

        } else if (reqCode == AirportAppState.alertUpdateRequestCode) {
            startMobileService(TibahMobileService.EXTRA_REFRESH);

        } else if (reqCode == AirportAppState.flightTrackRequestCode) {
            // The track result hides the track progress bar first, whichever map follows.
            if (trackProgressBar != null) {
                trackProgressBar.setVisibility(View.GONE);
            }

            FlightTrackRequest trackTask = (FlightTrackRequest) task;
            FlightTrack selectedTrack = trackTask.getSelectedTrack();

            // A track without a flight number opens the origin map for the fragment's own flight.
            // Any other result, including a null track, opens the track map with that track.
            if (selectedTrack != null && selectedTrack.getFlightNumber() == null) {
                // A map opens only while displayFlag is false. The flag is set before showing, so
                // later track results open no second map while it stays true.
                if (!AirportAppState.displayFlag) {
                    AirportAppState.displayFlag = true;
                    FlightOriginMapFragment originMapFragment = new FlightOriginMapFragment();
                    originMapFragment.setFlight(flight);
                    // Both maps are shown full screen as dialog fragments through the activity's
                    // fragment manager.
                    originMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    originMapFragment.show(AirportAppState.getCurrentActivity().getFragmentManager(),
                            "FlightTrackOriginMapFragment");
                }
            } else {
                if (!AirportAppState.displayFlag) {
                    AirportAppState.displayFlag = true;
                    FlightTrackMapFragment mapFragment = new FlightTrackMapFragment();
                    mapFragment.setFlight(selectedTrack);
                    mapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    mapFragment.show(AirportAppState.getCurrentActivity().getFragmentManager(),
                            "FlightTrackMapFragment");
                }
            }
        }
    }

    /**
     * Inflates the layout, reads the selected flight and looks up every view before selectTab
     * runs, because the bind methods use these fields directly.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_flightinfodetail, container, false);
        // The current activity is stored first, because the requests, toasts and Picasso calls in
        // this class all take it from AirportAppState.
        AirportAppState.setCurrentActivity(getHostActivity());

        flight = AirportAppState.getSelectedFlight();

        flightLabelText = (TextView) contentView.findViewById(R.id.flightLabelTextView);
        closeButton = (ImageView) contentView.findViewById(R.id.closeImageView);

        flightButton = (ImageView) contentView.findViewById(R.id.flightButtonImageView);
        weatherButton = (ImageView) contentView.findViewById(R.id.weatherButtonImageView);
        infoButton = (ImageView) contentView.findViewById(R.id.infoButtonImageView);
        trackButton = (ImageView) contentView.findViewById(R.id.flightTrackButtonImageView);

        flightInfoContainer = (LinearLayout) contentView.findViewById(R.id.dynamicflightInfoLinearLayout);
        weatherContainer = (FrameLayout) contentView.findViewById(R.id.dynamicWeatherLinearLayout);
        infoContainer = (LinearLayout) contentView.findViewById(R.id.dynamicInfoLinearLayout);
        trackContainer = (LinearLayout) contentView.findViewById(R.id.dynamicFlightTrackLinearLayout);

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);

        cityNameText = (TextView) contentView.findViewById(R.id.txtWeather_cityName);
        trackProgressBar = (ProgressBar) contentView.findViewById(R.id.flightTrackProgressBar);
        temperatureText = (TextView) contentView.findViewById(R.id.txtWeather_temperature);
        // The notifier is hidden while the detail screen is built; onResume shows it again for the
        // stored alert.
        MainActivity.hideNotifier();
        lowText = (TextView) contentView.findViewById(R.id.txtWeather_low);
        highText = (TextView) contentView.findViewById(R.id.txtWeather_high);
        weatherIconView = (ImageView) contentView.findViewById(R.id.imgWeather_icon);
        sunsetText = (TextView) contentView.findViewById(R.id.txtWeather_sunset);
        sunriseText = (TextView) contentView.findViewById(R.id.txtWeather_sunrise);

        infoFirstText = (TextView) contentView.findViewById(R.id.infoDetailFirstTextView);
        infoSecondText = (TextView) contentView.findViewById(R.id.infoDetailSecondTextView);
        infoThirdText = (TextView) contentView.findViewById(R.id.infoDetailThirdTextView);
        infoFourthText = (TextView) contentView.findViewById(R.id.infoDetailFourthTextView);
        twoWayLayout = (LinearLayout) contentView.findViewById(R.id.infoDetailTwoWayLinearLayout);
        threeWayLayout = (LinearLayout) contentView.findViewById(R.id.infoDetailThreeWayLinearLayout);
        fourWayLayout = (LinearLayout) contentView.findViewById(R.id.infoDetailFourthWayLinearLayout);

        etadText = (TextView) contentView.findViewById(R.id.flightinfoEtadTextView);
        stadText = (TextView) contentView.findViewById(R.id.flightinfoStadTextView);
        airlineNameText = (TextView) contentView.findViewById(R.id.flightAirportCompanyNameTextView);
        airlineLogo = (ImageView) contentView.findViewById(R.id.airportnewdetailedlogoImageView);
        weatherCityText = (TextView) contentView.findViewById(R.id.flightDateDetailTextView);
        originCodeText = (TextView) contentView.findViewById(R.id.flightSourceShortCodeTextView);
        destinationCodeText = (TextView) contentView.findViewById(R.id.flightDestinationShortCodeTextView);

        baggageText = (TextView) contentView.findViewById(R.id.flightinfoBaggageNumberTextView);
        checkinText = (TextView) contentView.findViewById(R.id.flightinfoCheckinNumberTextView);
        gateText = (TextView) contentView.findViewById(R.id.flightinfoGateNumberTextView);
        flightNumberText = (TextView) contentView.findViewById(R.id.flightinfoFlightNumberTextView);
        remarkText = (TextView) contentView.findViewById(R.id.flightinfoRemarkTextView);
        shareText = (TextView) contentView.findViewById(R.id.shareFlightTextView);
        addFlightText = (TextView) contentView.findViewById(R.id.addFlightAlertTextView);

        // With no selected flight the heading stays empty and no tab is bound, so the containers
        // keep the visibility set in the layout.
        if (flight != null) {
            flightLabelText.setText(getFormattedString(R.string.flight_detail_text,
                    flight.getAirlineIata() + " " + flight.getFlightNumber()));
            selectTab(R.id.flightButtonImageView, flight);
        }

        // Enlarge the close button's touch area once the parent has been laid out
        final View parent = (View) closeButton.getParent();
        // post runs after the parent's layout pass, when getHitRect returns real bounds; before
        // layout the rectangle would be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                closeButton.getHitRect(bounds);
                // The area grows by 100 pixels on each side. For example, a 48x48 hit rect becomes
                // 248x248.
                int clickArea = 100;
                bounds.top -= clickArea;
                bounds.left -= clickArea;
                bounds.bottom += clickArea;
                bounds.right += clickArea;
                // A parent holds only one TouchDelegate, so any delegate set on it earlier is
                // replaced.
                parent.setTouchDelegate(new TouchDelegate(bounds, closeButton));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling rather than removing the
                // fragment directly.
                getHostActivity().onBackPressed();
            }
        });

        return contentView;
    }
}
