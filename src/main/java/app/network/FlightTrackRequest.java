/*
 * Builds an authorised GET for the flight-track endpoint, filtered by a flight leg string, and
 * turns the reply into FlightTrack objects. parseResponse reads the JSON envelope and passes its
 * "data" string through soapToStream and parseJson. It then handles either a lone "ns1.flight"
 * object or an array of them, with the same field-by-field copy. Every parsed track goes into this
 * task's list; in dynamic mode each one is also compared with currentFlight to pick the selected
 * track. On success the returned code tells list mode from dynamic mode; otherwise it is the raw
 * HTTP status.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.FlightTrack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AirportAppState;

/**
 * Fetches the flight tracks for one flight leg. Each task keeps its own results, read through its
 * getters after it finishes.
 */
public class FlightTrackRequest extends FlightRequestTask {

    /**
     * Overwritten by each track that matches, so with several matches the last one in server order
     * wins, because matching happens before the list is reversed.
     */
    private FlightTrack selectedFlightTrack;
    private Flight currentFlight;
    private String flightType;
    /**
     * Picks which success code parseResponse returns. Only the constructors set it.
     */
    private boolean isDynamicInfo = false;
    private Activity currentactivity;

    /**
     * This task's tracks; each constructor starts it empty, so tasks that overlap do not share one.
     */
    private ArrayList<FlightTrack> currentFlightTracks;


    /**
     * List mode: no flight to match, so selectedFlightTrack stays null and the result code is the
     * plain success code.
     */
    public FlightTrackRequest(Activity currentactivity, String flightType) {
        super();  
        currentFlightTracks = new ArrayList<FlightTrack>();
        this.currentactivity = currentactivity;
        this.flightType = flightType;
        isDynamicInfo = false;
    }

    /**
     * Dynamic mode: selectedFlightTrack is reset to an empty FlightTrack, so if no parsed track
     * matches currentFlight, getSelectedTrack returns that empty object, not null.
     */
    public FlightTrackRequest(Activity currentactivity, String flightType, Flight currentFlight) {
        super();  
        selectedFlightTrack = new FlightTrack();
        currentFlightTracks = new ArrayList<FlightTrack>();
        this.currentFlight = currentFlight;
        this.currentactivity = currentactivity;
        this.flightType = flightType;
        isDynamicInfo = true;
    }



    @Override
    public HttpGet createRequest() {
        // flightType is appended to the query as given, with no URL encoding.
        String url = AirportAppState.MAIN_API_URL + "flighttrack?flight_leg=" + flightType;
        HttpGet getRequest = new HttpGet(url);

        getRequest.setHeader("Content-Type", "application/json; charset=utf-8");
        // The access token is read from AirportAppState when the request is built, so a token
        // changed there applies to the next request created.
        getRequest.setHeader("Authorization", "Token " + AirportAppState.MAIN_ACCESS_TOKEN);
        
        return getRequest;
    }

    @Override
    public int parseResponse(InputStream responseBody, int statusCode) throws Exception {
        // Starts as the HTTP status. It keeps that value for non-200 replies and for any reply
        // where no flight element is parsed.
        int result = statusCode;

        // The outer body is parsed before the status check, so it is read for every status. For
        // non-200 nothing more happens and the status is returned unchanged.
        JSONObject json = parseJson(responseBody);

        if (statusCode == 200) {

            // The "data" field carries the actual payload as an embedded document
            String xmlData = json.getString("data");
            
            // The embedded string is turned back into a stream so the same parseJson helper can
            // read it. json is then replaced by that inner result.
            InputStream stream = soapToStream(xmlData);

            json = parseJson(stream);
            
            // getJSONObject throws if "ns1.flights" is missing, and that exception propagates out
            // of parseResponse.
            JSONObject jsonObject = json.getJSONObject("ns1.flights");

            // A single flight comes as an object, several flights as an array
            JSONObject ns1flight = jsonObject.optJSONObject("ns1.flight");

            // optJSONObject returns null when the value is an array or the key is missing, which
            // sends control to the else branch. A missing key then fails there in getJSONArray.
            if (ns1flight != null) {

                // Every scalar field is optional. A missing key leaves the empty string, so the
                // setters below never receive null from this block.
                String afsKey = "";
                if (ns1flight.has("ns1.afskey")) {
                    afsKey = ns1flight.getString("ns1.afskey");
                }

                String airlineIata = "";
                if (ns1flight.has("ns1.airlineIata")) {
                    airlineIata = ns1flight.getString("ns1.airlineIata");
                }


                String airlineIcao = "";
                if (ns1flight.has("ns1.airlineIcao")) {
                    airlineIcao = ns1flight.getString("ns1.airlineIcao");
                }

                String airlineImage = "";
                if (ns1flight.has("ns1.airlineImage")) {
                    airlineImage = ns1flight.getString("ns1.airlineImage");
                }

                String airlineName = "";
                if (ns1flight.has("ns1.airlineName")) {
                    airlineName = ns1flight.getString("ns1.airlineName");
                }

                String flightNumber = "";
                if (ns1flight.has("ns1.flightNumber")) {
                    flightNumber = ns1flight.getString("ns1.flightNumber");
                }

                String categoryCode = "";
                if (ns1flight.has("ns1.categoryCode")) {
                    categoryCode = ns1flight.getString("ns1.categoryCode");
                }

                String flightLeg = "";
                if (ns1flight.has("ns1.flightLeg")) {
                    flightLeg = ns1flight.getString("ns1.flightLeg");
                }

                String stad = "";
                if (ns1flight.has("ns1.stad")) {
                    stad = ns1flight.getString("ns1.stad");
                }

                String etad = "";
                if (ns1flight.has("ns1.etad")) {
                    etad = ns1flight.getString("ns1.etad");
                }

                String atad = "";
                if (ns1flight.has("ns1.atad")) {
                    atad = ns1flight.getString("ns1.atad");
                }

                // Unlike the scalars, ns1.path, ns1.origin and ns1.destination are required.
                // getJSONObject throws if any one is missing, and the exception leaves
                // parseResponse before this track is added.
                JSONObject ns1path = ns1flight.getJSONObject("ns1.path");

                JSONObject ns1origin = ns1path.getJSONObject("ns1.origin");


                String originAr = "";
                if (ns1origin.has("ns1.originAr")) {
                    originAr = ns1origin.getString("ns1.originAr");
                }

                String originEn = "";
                if (ns1origin.has("ns1.originEn")) {
                    originEn = ns1origin.getString("ns1.originEn");
                }


                // Coordinates are kept as the strings received; no numeric parsing happens here.
                String originLatitude = "";
                if (ns1origin.has("ns1.latitude")) {
                    originLatitude = ns1origin.getString("ns1.latitude");
                }

                String originLongitude = "";
                if (ns1origin.has("ns1.longitude")) {
                    originLongitude = ns1origin.getString("ns1.longitude");
                }
                JSONObject ns1destination = ns1path.getJSONObject("ns1.destination");


                String destinationAr = "";
                if (ns1destination.has("ns1.destinationAr")) {
                    destinationAr = ns1destination.getString("ns1.destinationAr");
                }

                String destinationEn = "";
                if (ns1destination.has("ns1.destinationEn")) {
                    destinationEn = ns1destination.getString("ns1.destinationEn");
                }


                String destinationLatitude = "";
                if (ns1destination.has("ns1.latitude")) {
                    destinationLatitude = ns1destination.getString("ns1.latitude");
                }

                String destinationLongitude = "";
                if (ns1destination.has("ns1.longitude")) {
                    destinationLongitude = ns1destination.getString("ns1.longitude");
                }

                if (ns1flight.has("checkin")) {
                    ns1flight.getString("checkin");
                }

                if (ns1flight.has("gate")) {
                    ns1flight.getString("gate");
                }

                // Flight, origin and destination values are all copied onto one flat FlightTrack.
                FlightTrack flightTrack = new FlightTrack();
                flightTrack.setAfsKey(afsKey);
                flightTrack.setAirlineIata(airlineIata);
                flightTrack.setAirlineIcao(airlineIcao);
                flightTrack.setAirlineImage(airlineImage);
                flightTrack.setAirlineName(airlineName);
                flightTrack.setFlightNumber(flightNumber);
                flightTrack.setCategoryCode(categoryCode);
                flightTrack.setFlightLeg(flightLeg);
                flightTrack.setStad(stad);
                flightTrack.setEtad(etad);
                flightTrack.setAtad(atad);
                flightTrack.setOriginEn(originEn);
                flightTrack.setOriginAr(originAr);
                flightTrack.setOriginLatitude(originLatitude);
                flightTrack.setOriginLongitude(originLongitude);

                flightTrack.setDestinationEn(destinationEn);
                flightTrack.setDestinationAr(destinationAr);
                flightTrack.setDestinationLatitude(destinationLatitude);
                flightTrack.setDestinationLongitude(destinationLongitude);
                
                // Only the dynamic constructor sets currentFlight, so list mode skips matching. A
                // track matches when both its flight number and its airline IATA code equal those
                // of currentFlight as exact, case-sensitive strings. For example, a track with
                // "123" and "SV" matches a flight with "123" and "SV", but not one with "0123" and
                // "SV".
                if (currentFlight != null) {
                    if (flightTrack.getFlightNumber().equals(currentFlight.getFlightNumber()) &&
                            flightTrack.getAirlineIata().equals(currentFlight.getAirlineIata())) {
                        selectedFlightTrack  = flightTrack;
                    }
                }

                // The track is added whether or not it matched, so the list holds every parsed
                // track in both modes.
                currentFlightTracks.add(flightTrack);

                // On a freshly built task the list holds only this one track here, so the reverse
                // leaves it unchanged.
                Collections.reverse(currentFlightTracks);

                // The result code tells callers which constructor was used, so they know whether
                // getSelectedTrack is meaningful.
                if (isDynamicInfo) {
                    result = AirportAppState.flightTrackRequestCode;

                } else {
                    result = AirportAppState.flightTrackListRequestCode;
                }

            } else {


                // Array form: each element must be an object with the same layout as in the single
                // case. getJSONArray throws if the value is neither an object nor an array.
                JSONArray ns1flights = jsonObject.getJSONArray("ns1.flight");
                // With an empty array the loop never runs. result then stays 200, the list stays
                // empty, and in dynamic mode the selected track remains the empty one from the
                // constructor.
                for (int i = 0; i < ns1flights.length(); i++) {

                    // getJSONObject throws if an element is not an object. In that case the tracks
                    // added before it stay in the list, but no success code is returned.
                    JSONObject ns1JsonObjectFlight = ns1flights.getJSONObject(i);

                    String afsKey = "";
                    if (ns1JsonObjectFlight.has("ns1.afskey")) {
                        afsKey = ns1JsonObjectFlight.getString("ns1.afskey");
                    }

                    String airlineIata = "";
                    if (ns1JsonObjectFlight.has("ns1.airlineIata")) {
                        airlineIata = ns1JsonObjectFlight.getString("ns1.airlineIata");
                    }


                    String airlineIcao = "";
                    if (ns1JsonObjectFlight.has("ns1.airlineIcao")) {
                        airlineIcao = ns1JsonObjectFlight.getString("ns1.airlineIcao");
                    }

                    String airlineImage = "";
                    if (ns1JsonObjectFlight.has("ns1.airlineImage")) {
                        airlineImage = ns1JsonObjectFlight.getString("ns1.airlineImage");
                    }

                    String airlineName = "";
                    if (ns1JsonObjectFlight.has("ns1.airlineName")) {
                        airlineName = ns1JsonObjectFlight.getString("ns1.airlineName");
                    }

                    String flightNumber = "";
                    if (ns1JsonObjectFlight.has("ns1.flightNumber")) {
                        flightNumber = ns1JsonObjectFlight.getString("ns1.flightNumber");
                    }

                    String categoryCode = "";
                    if (ns1JsonObjectFlight.has("ns1.categoryCode")) {
                        categoryCode = ns1JsonObjectFlight.getString("ns1.categoryCode");
                    }

                    String flightLeg = "";
                    if (ns1JsonObjectFlight.has("ns1.flightLeg")) {
                        flightLeg = ns1JsonObjectFlight.getString("ns1.flightLeg");
                    }

                    String stad = "";
                    if (ns1JsonObjectFlight.has("ns1.stad")) {
                        stad = ns1JsonObjectFlight.getString("ns1.stad");
                    }

                    String etad = "";
                    if (ns1JsonObjectFlight.has("ns1.etad")) {
                        etad = ns1JsonObjectFlight.getString("ns1.etad");
                    }

                    String atad = "";
                    if (ns1JsonObjectFlight.has("ns1.atad")) {
                        atad = ns1JsonObjectFlight.getString("ns1.atad");
                    }

                    JSONObject ns1path = ns1JsonObjectFlight.getJSONObject("ns1.path");

                    JSONObject ns1origin = ns1path.getJSONObject("ns1.origin");


                    String originAr = "";
                    if (ns1origin.has("ns1.originAr")) {
                        originAr = ns1origin.getString("ns1.originAr");
                    }

                    String originEn = "";
                    if (ns1origin.has("ns1.originEn")) {
                        originEn = ns1origin.getString("ns1.originEn");
                    }


                    String originLatitude = "";
                    if (ns1origin.has("ns1.latitude")) {
                        originLatitude = ns1origin.getString("ns1.latitude");
                    }

                    String originLongitude = "";
                    if (ns1origin.has("ns1.longitude")) {
                        originLongitude = ns1origin.getString("ns1.longitude");
                    }
                    JSONObject ns1destination = ns1path.getJSONObject("ns1.destination");


                    String destinationAr = "";
                    if (ns1destination.has("ns1.destinationAr")) {
                        destinationAr = ns1destination.getString("ns1.destinationAr");
                    }

                    String destinationEn = "";
                    if (ns1destination.has("ns1.destinationEn")) {
                        destinationEn = ns1destination.getString("ns1.destinationEn");
                    }


                    String destinationLatitude = "";
                    if (ns1destination.has("ns1.latitude")) {
                        destinationLatitude = ns1destination.getString("ns1.latitude");
                    }

                    String destinationLongitude = "";
                    if (ns1destination.has("ns1.longitude")) {
                        destinationLongitude = ns1destination.getString("ns1.longitude");
                    }

                    if (ns1JsonObjectFlight.has("checkin")) {
                        ns1JsonObjectFlight.getString("checkin");
                    }

                    if (ns1JsonObjectFlight.has("gate")) {
                        ns1JsonObjectFlight.getString("gate");
                    }

                    FlightTrack flightTrack = new FlightTrack();
                    flightTrack.setAfsKey(afsKey);
                    flightTrack.setAirlineIata(airlineIata);
                    flightTrack.setAirlineIcao(airlineIcao);
                    flightTrack.setAirlineImage(airlineImage);
                    flightTrack.setAirlineName(airlineName);
                    flightTrack.setFlightNumber(flightNumber);
                    flightTrack.setCategoryCode(categoryCode);
                    flightTrack.setFlightLeg(flightLeg);
                    flightTrack.setStad(stad);
                    flightTrack.setEtad(etad);
                    flightTrack.setAtad(atad);
                    flightTrack.setOriginEn(originEn);
                    flightTrack.setOriginAr(originAr);
                    flightTrack.setOriginLatitude(originLatitude);
                    flightTrack.setOriginLongitude(originLongitude);

                    flightTrack.setDestinationEn(destinationEn);
                    flightTrack.setDestinationAr(destinationAr);
                    flightTrack.setDestinationLatitude(destinationLatitude);
                    flightTrack.setDestinationLongitude(destinationLongitude);
                    
                    // Same test as in the single-object branch; a later matching element replaces
                    // an earlier one.
                    if (currentFlight != null) {
                        if (flightTrack.getFlightNumber().equals(currentFlight.getFlightNumber()) &&
                                flightTrack.getAirlineIata().equals(currentFlight.getAirlineIata())) {
                            selectedFlightTrack  = flightTrack;
                        }
                    }
                    
                    // Tracks are appended in server order and reversed only once the loop is done.
                    currentFlightTracks.add(flightTrack);

                    // The code is set inside the loop, so it moves off the status code only after
                    // at least one element has been parsed.
                    if (isDynamicInfo) {
                        result = AirportAppState.flightTrackRequestCode;

                    } else {
                        result = AirportAppState.flightTrackListRequestCode;
                    }

                }

                // Reversed once, after the loop: the server's time order, latest first.
                Collections.reverse(currentFlightTracks);

            }

        }

        return result;
    }



    /**
     * Returns this task's list.
     */
    public ArrayList<FlightTrack> getFlightTracks() {
        // Returns the field itself, so changes a caller makes to the list appear in this task's
        // list too.
        return currentFlightTracks;
    }


    /**
     * In list mode this is null. In dynamic mode it is the last matching track, or the empty
     * FlightTrack from the constructor when nothing matched, the reply was not 200 or parsing
     * threw.
     */
    public FlightTrack getSelectedTrack() {
        return selectedFlightTrack;
    }

}
