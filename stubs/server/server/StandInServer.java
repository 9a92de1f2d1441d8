/*
 * Stand-in for the app's backend: the mobile CMS API (pages, search, weather, alerts, contact form, car park, points,
 * menu, popup), the flight SOAP proxy, the flight API (tracks, currency rates) and its file and image downloads.
 * A small local HTTP server on the JDK's com.sun.net.httpserver that holds its own data files (stubs/server/data) and
 * computes every answer from the request and that data; flight dates are relative to today. Its port is the app's
 * setting backend_url in src/main/res/values/backend.xml. Flight alerts and contact forms are kept in memory; tests
 * read them through alerts() and contactMessages() (GET standin/alerts, standin/contacts).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    /** The exact envelope the app's FlightRequestTask.soapToStream strips from a flight list reply. */
    static final String SOAP_HEAD = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<ns2:%s xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>";
    static final String SOAP_TAIL = "</return></ns2:%s></soap:Body></soap:Envelope>";
    static final DateTimeFormatter STAD = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final DateTimeFormatter PARK = DateTimeFormatter.ofPattern("MM.dd.yyyy HH:mm");

    private static HttpServer server;
    private static String base;
    private static final Map<String, Object> data = new HashMap<>();
    private static String allData = "";
    private static final List<JSONObject> alerts = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> contacts = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        System.out.println("Backend stand-in serving " + start());
    }

    /**
     * Starts the server on the port of backend_url (system property standin.port overrides it, 0 for any free port)
     * and returns its base address, ending in "/". When the port is served already (by this class under another class
     * loader, as Robolectric loads its own copy, or by a server started by hand), that server is used.
     */
    public static synchronized String start() throws IOException {
        if (base != null)
            return base;
        int port = Integer.getInteger("standin.port", URI.create(setting("backend_url")).getPort());
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return base = "http://localhost:" + port + "/";
        }
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        Path dir = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
        StringBuilder all = new StringBuilder();
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).replace("{base}", base);
                all.append(text);
                String name = f.getFileName().toString().replace(".json", "");
                data.put(name, text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        allData = all.toString();
        server.createContext("/", StandInServer::handle);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
        base = null;
        data.clear();
    }

    public static String baseUrl() {
        return base;
    }

    /** The FlightAlert objects added and not removed, as posted, read from the running server. */
    public static List<JSONObject> alerts() throws IOException, JSONException {
        return record("alerts");
    }

    /** The contact forms received, as posted, read from the running server. */
    public static List<JSONObject> contactMessages() throws IOException, JSONException {
        return record("contacts");
    }

    private static List<JSONObject> record(String name) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + "standin/" + name).openConnection();
        JSONArray list = new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++)
            out.add(list.getJSONObject(i));
        return out;
    }

    static String setting(String name) throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/backend.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(xml);
        if (!m.find())
            throw new IOException("no " + name + " in backend.xml");
        return m.group(1).trim();
    }

    // MARK: routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // The search URL's doubled slash is already single here: the app's HTTP client normalizes the path.
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String[] seg = path.split("/");
            for (int i = 0; i < seg.length; i++)
                seg[i] = URLDecoder.decode(seg[i], "UTF-8");
            String p = path.toLowerCase(Locale.ROOT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (p.equals("soap/flights"))
                soap(ex, new JSONObject(body(ex)).getString("soapData"));
            else if (p.equals("flightapi/live"))
                currencies(ex);
            else if (p.equals("flightapi/flighttrack"))
                tracks(ex, q.get("flight_leg"));
            else if (p.equals("api/flightalert/addflightalert"))
                addAlert(ex, new JSONObject(body(ex)).getJSONObject("FlightAlert"));
            else if (p.equals("api/flightalert/removeflightalert"))
                removeAlert(ex, new JSONObject(body(ex)).getJSONObject("FlightAlert"));
            else if (p.startsWith("api/tools/getweatherinformationbycityname/"))
                homeWeather(ex, seg[3]);
            else if (p.equals("api/tools/getweatherinformationbycitynameandlanguagecode"))
                cityWeather(ex, q.get("cityname"), q.get("language"));
            else if (p.equals("tibah-mobile-cms/api/tools/remotesearch"))
                search(ex, new JSONObject(body(ex)).getJSONObject("RemoteSearch"));
            else if (p.startsWith("api/staticpages/getdataforandroidnew/") && seg.length >= 5)
                page(ex, seg[3], Integer.parseInt(seg[4]), seg.length > 5 ? seg[5] : "en");
            else if (p.startsWith("api/carpark/carparkcalculatorv2/"))
                carPark(ex, seg[3], q.get("starttime"), q.get("endtime"), q.get("lang"));
            else if (p.equals("api/contactform/create"))
                contact(ex, new JSONObject(body(ex)));
            else if (p.equals("api/poi"))
                points(ex, q.get("type"));
            else if (p.startsWith("buildinglist/"))
                buildings(ex, seg[1]);
            else if (p.equals("config/menu.json"))
                send(ex, 200, (JSONObject) data.get("menu"));
            else if (p.equals("api/popup"))
                popup(ex);
            else if (p.equals("pages"))
                pageHtml(ex, q.get("page"), q.get("lang"));
            else if (p.equals("standin/alerts") || p.equals("standin/contacts"))
                text(ex, 200, "application/json", ascii(new JSONArray(new ArrayList<>(p.endsWith("alerts") ? alerts : contacts)).toString()));
            else if (p.startsWith("videos/"))
                text(ex, 200, "text/html", "<html><body><h3>Guide video</h3><p>" + seg[1] + "</p></body></html>");
            else if (p.endsWith(".png") && (p.startsWith("airlines/") && airline(seg[1].replace(".png", "")) != null
                    || p.startsWith("images/") && allData.contains(base + path)))
                image(ex, path);
            else
                send(ex, 404, new JSONObject().put("Result", false).put("Message", "no such resource: " + path));
        } catch (JSONException | RuntimeException e) {
            text(ex, 400, "text/plain", "bad request: " + e);
        } finally {
            ex.close();
        }
    }

    // MARK: flights

    /** Board (getCurrentFlightList) and single flight (getList): JSON {"data": SOAP envelope around {"flights":[...]}}. */
    private static void soap(HttpExchange ex, String soapData) throws IOException, JSONException {
        boolean single = soapData.contains("getList>");
        String code = tag(soapData, "code"), type = tag(soapData, "flightType"), leg = tag(soapData, "flightLeg");
        String airline = tag(soapData, "airlineIataCode"), number = tag(soapData, "flightNumber");
        LocalDateTime min = single ? LocalDateTime.parse(tag(soapData, "minStad"), STAD) : null;
        LocalDateTime max = single ? LocalDateTime.parse(tag(soapData, "maxStad"), STAD) : null;
        JSONArray flights = new JSONArray();
        boolean home = code.equalsIgnoreCase(((JSONObject) data.get("airports")).getString("home"));
        JSONArray all = flightsData().getJSONArray("flights");
        for (int i = 0; home && i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (!type.isEmpty() && !type.equalsIgnoreCase(f.getString("type")) || !leg.isEmpty() && !leg.equalsIgnoreCase(f.getString("leg"))
                    || !airline.isEmpty() && !airline.equalsIgnoreCase(f.getString("airline"))
                    || !number.isEmpty() && !number.equals(f.getString("number")))
                continue;
            LocalDateTime stad = stad(f);
            if (single && (stad.isBefore(min) || stad.isAfter(max)))
                continue;
            flights.put(flight(f));
        }
        String op = single ? "getListResponse" : "getCurrentFlightListResponse";
        String inner = new JSONObject().put("flights", flights).toString().replace("&", "&amp;").replace("<", "&lt;");
        send(ex, 200, new JSONObject().put("data", String.format(SOAP_HEAD, op) + ascii(inner) + String.format(SOAP_TAIL, op)));
    }

    private static JSONObject flightsData() {
        return (JSONObject) data.get("flights");
    }

    private static JSONObject airline(String iata) throws JSONException {
        return flightsData().getJSONObject("airlines").optJSONObject(iata.toUpperCase(Locale.ROOT));
    }

    private static JSONObject airport(String iata) throws JSONException {
        return ((JSONObject) data.get("airports")).getJSONObject("airports").getJSONObject(iata);
    }

    private static LocalDateTime stad(JSONObject f) throws JSONException {
        return LocalDate.now().plusDays(f.getInt("day")).atTime(LocalTime.parse(f.getString("time")));
    }

    /** One FLIGHT as the app parses it; the remark follows the estimated time unless the data fixes one. */
    static JSONObject flight(JSONObject f) throws JSONException {
        boolean dep = f.getString("leg").equals("DEP");
        LocalDateTime stad = stad(f), etad = stad.plusMinutes(f.optInt("delay"));
        long left = Duration.between(LocalDateTime.now(), etad).toMinutes();
        String remark = f.has("remark") ? f.getString("remark") : left < 0 ? (dep ? "DEPARTED" : "LANDED")
                : !dep ? (f.optInt("delay") > 0 ? "DELAYED" : "ON TIME")
                : left < 15 ? "GATE CLOSED" : left < 30 ? "LAST CALL" : left < 45 ? "BOARDING" : left < 90 ? "GO TO GATE"
                : f.optInt("delay") > 0 ? "DELAYED" : "ON TIME";
        String home = ((JSONObject) data.get("airports")).getString("home");
        JSONObject from = airport(dep ? home : f.getString("airport")), to = airport(dep ? f.getString("airport") : home);
        String iata = f.getString("airline");
        return new JSONObject()
                .put("afskey", iata + f.getString("number") + stad.format(DateTimeFormatter.BASIC_ISO_DATE))
                .put("airlineIata", iata).put("airlineImage", iata.toLowerCase(Locale.ROOT) + ".gif")
                .put("airlineName", airline(iata).getString("name")).put("flightNumber", f.getString("number"))
                .put("stad", stad.format(STAD)).put("etad", etad.format(STAD))
                .put("categoryCode", f.getString("type").equals("INT") ? "INTERNATIONAL" : "DOMESTIC")
                .put("flightLeg", dep ? "DEPARTURE" : "ARRIVAL")
                .put("gate", f.optString("gate")).put("checkin", f.optString("checkin")).put("carousel", f.optString("carousel"))
                .put("remark", new JSONObject().put("remarkEn", remark)
                        .put("remarkAr", flightsData().getJSONObject("remarks").getString(remark)))
                .put("path", new JSONObject()
                        .put("origin", new JSONObject().put("originIata", dep ? home : f.getString("airport"))
                                .put("originEn", from.getString("en")).put("originAr", from.getString("ar")))
                        .put("destination", new JSONObject().put("destinationIata", dep ? f.getString("airport") : home)
                                .put("destinationEn", to.getString("en")).put("destinationAr", to.getString("ar"))));
    }

    /**
     * Today's flights of one type, departures and arrivals together in time order, as ns1.* tracks in {"data": "..."};
     * a single track is an object, several an array.
     */
    private static void tracks(HttpExchange ex, String type) throws IOException, JSONException {
        JSONArray tracks = new JSONArray();
        JSONArray all = flightsData().getJSONArray("flights");
        List<JSONObject> today = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (f.getString("type").equalsIgnoreCase(type) && f.getInt("day") == 0)
                today.add(f);
        }
        today.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
        for (JSONObject f : today) {
            JSONObject fl = flight(f), path = fl.getJSONObject("path");
            JSONObject track = new JSONObject();
            for (String k : new String[]{"afskey", "airlineIata", "airlineImage", "airlineName", "flightNumber", "categoryCode",
                    "flightLeg", "stad", "etad"})
                track.put("ns1." + k, fl.getString(k));
            track.put("ns1.airlineIcao", airline(f.getString("airline")).getString("icao")).put("ns1.atad", fl.getString("etad"));
            JSONObject ends = new JSONObject();
            for (String end : new String[]{"origin", "destination"}) {
                JSONObject e = path.getJSONObject(end), a = airport(e.getString(end + "Iata"));
                ends.put("ns1." + end, new JSONObject().put("ns1." + end + "En", e.getString(end + "En"))
                        .put("ns1." + end + "Ar", e.getString(end + "Ar"))
                        .put("ns1.latitude", a.getString("lat")).put("ns1.longitude", a.getString("lon")));
            }
            tracks.put(track.put("ns1.path", ends));
        }
        Object list = tracks.length() == 1 ? tracks.get(0) : tracks;
        String inner = new JSONObject().put("ns1.flights", new JSONObject().put("ns1.flight", list)).toString();
        send(ex, 200, new JSONObject().put("data", ascii(inner)));
    }

    /** Alerts are kept per flight and device token; an empty token (a device without push) is one device too. */
    private static void addAlert(HttpExchange ex, JSONObject alert) throws IOException, JSONException {
        String iata = alert.getString("AirlineIataCodeStr"), number = alert.getString("FlightNumberStr");
        if (!knownFlight(iata, number)) {
            send(ex, 404, new JSONObject().put("Result", false).put("Message", "unknown flight " + iata + number));
            return;
        }
        synchronized (alerts) {
            removeAlerts(alert.getString("DeviceTokenStr"), iata, number);
            alerts.add(alert);
        }
        send(ex, 200, new JSONObject().put("Result", true));
    }

    private static void removeAlert(HttpExchange ex, JSONObject alert) throws IOException, JSONException {
        boolean removed = removeAlerts(alert.getString("DeviceTokenStr"), alert.getString("airlineIataCode"), alert.getString("flightNumber"));
        send(ex, 200, new JSONObject().put("Result", removed));
    }

    private static boolean removeAlerts(String token, String iata, String number) throws JSONException {
        boolean removed = false;
        synchronized (alerts) {
            for (Iterator<JSONObject> it = alerts.iterator(); it.hasNext(); ) {
                JSONObject a = it.next();
                if (a.getString("DeviceTokenStr").equals(token) && a.getString("AirlineIataCodeStr").equalsIgnoreCase(iata)
                        && a.getString("FlightNumberStr").equals(number)) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    private static boolean knownFlight(String iata, String number) throws JSONException {
        JSONArray all = flightsData().getJSONArray("flights");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("airline").equalsIgnoreCase(iata) && all.getJSONObject(i).getString("number").equals(number))
                return true;
        return false;
    }

    // MARK: weather

    /** The airport whose city is named (English name or its other spelling, Arabic name, or IATA code), or null. */
    private static JSONObject city(String name) throws JSONException {
        JSONObject airports = ((JSONObject) data.get("airports")).getJSONObject("airports");
        for (Iterator<String> it = airports.keys(); it.hasNext(); ) {
            String code = it.next();
            JSONObject a = airports.getJSONObject(code);
            String n = name == null ? "" : name.trim();
            if (n.equalsIgnoreCase(a.getString("en")) || n.equalsIgnoreCase(a.optString("also", null)) || n.equals(a.getString("ar")) || n.equalsIgnoreCase(code))
                return a;
        }
        return null;
    }

    /** The temperature now: the day's minimum at 03:00 local time rising to the maximum at 15:00. */
    private static String temperature(JSONObject a) throws JSONException {
        int h = LocalDateTime.now(ZoneOffset.ofHours(a.getInt("utc"))).getHour();
        double share = h < 3 ? (3 - h) / 12.0 : h <= 15 ? (h - 3) / 12.0 : 1 - (h - 15) / 12.0;
        return String.format(Locale.US, "%.1f", a.getDouble("min") + (a.getDouble("max") - a.getDouble("min")) * share);
    }

    private static void homeWeather(HttpExchange ex, String name) throws IOException, JSONException {
        JSONObject a = city(name);
        if (a == null) {
            send(ex, 404, new JSONObject().put("Result", false));
            return;
        }
        JSONObject sky = ((JSONObject) data.get("airports")).getJSONObject("skies").getJSONObject(a.getString("sky"));
        send(ex, 200, new JSONObject().put("WeatherResponse", new JSONObject().put("temp", temperature(a)).put("icon", sky.getString("icon"))));
    }

    /** Result false (the app's "city not found") for a city the data does not hold. */
    private static void cityWeather(HttpExchange ex, String name, String language) throws IOException, JSONException {
        JSONObject a = city(name);
        if (a == null) {
            send(ex, 200, new JSONObject().put("Result", false));
            return;
        }
        String lang = "ar".equalsIgnoreCase(language) ? "AR" : "EN";
        JSONObject sky = ((JSONObject) data.get("airports")).getJSONObject("skies").getJSONObject(a.getString("sky"));
        ZoneOffset zone = ZoneOffset.ofHours(a.getInt("utc"));
        LocalDate today = LocalDate.now(zone);
        send(ex, 200, new JSONObject().put("Result", true).put("WeatherDetailResponse", new JSONObject()
                .put("temp", temperature(a)).put("minTemp", a.getString("min")).put("maxTemp", a.getString("max"))
                .put("title", sky.getString("title" + lang)).put("description", sky.getString("desc" + lang))
                .put("icon", sky.getString("icon"))
                .put("sunrise", String.valueOf(today.atTime(LocalTime.parse(a.getString("sunrise"))).toEpochSecond(zone)))
                .put("sunset", String.valueOf(today.atTime(LocalTime.parse(a.getString("sunset"))).toEpochSecond(zone)))));
    }

    // MARK: search and pages

    /** Flights whose code, airline or cities hold the text, and pages whose title, subtitle or text hold it. */
    private static void search(HttpExchange ex, JSONObject req) throws IOException, JSONException {
        String text = req.getString("searchText").trim().toLowerCase(Locale.ROOT);
        String lang = "ar".equalsIgnoreCase(req.optString("languageCode")) ? "ar" : "en";
        JSONArray flights = new JSONArray(), others = new JSONArray();
        JSONArray all = flightsData().getJSONArray("flights");
        for (int i = 0; !text.isEmpty() && i < all.length(); i++) {
            JSONObject fl = flight(all.getJSONObject(i)), from = fl.getJSONObject("path").getJSONObject("origin"),
                    to = fl.getJSONObject("path").getJSONObject("destination");
            String hay = String.join(" ", fl.getString("airlineIata") + fl.getString("flightNumber"), fl.getString("airlineIata"),
                    fl.getString("flightNumber"), fl.getString("airlineName"), from.getString("originEn"), from.getString("originAr"),
                    to.getString("destinationEn"), to.getString("destinationAr")).toLowerCase(Locale.ROOT);
            if (hay.contains(text))
                flights.put(fl);
        }
        JSONArray pages = (JSONArray) data.get("pages");
        for (int i = 0; !text.isEmpty() && i < pages.length(); i++) {
            JSONObject pg = pages.getJSONObject(i), t = pg.getJSONObject(lang);
            String hay = (t.getString("title") + " " + t.getString("subtitle") + " " + t.getString("description").replaceAll("<[^>]*>", " "))
                    .toLowerCase(Locale.ROOT);
            if (hay.contains(text))
                others.put(new JSONObject().put("StaticPageId", String.valueOf(pg.getInt("id"))).put("Title", t.getString("title"))
                        .put("SubTitle", t.getString("subtitle")).put("Description", t.getString("description")));
        }
        send(ex, 200, new JSONObject().put("flights", flights).put("others", others));
    }

    private static JSONObject findPage(String file) throws JSONException {
        JSONArray pages = (JSONArray) data.get("pages");
        for (int i = 0; file != null && i < pages.length(); i++)
            if (pages.getJSONObject(i).getString("file").equalsIgnoreCase(file))
                return pages.getJSONObject(i);
        return null;
    }

    /** Result false when the client's version is current; the page in the asked language when the data's is newer. */
    private static void page(HttpExchange ex, String file, int version, String lang) throws IOException, JSONException {
        JSONObject pg = findPage(file);
        if (pg == null) {
            send(ex, 404, new JSONObject().put("Result", false));
            return;
        }
        if (version >= pg.getInt("version")) {
            send(ex, 200, new JSONObject().put("Result", false));
            return;
        }
        JSONObject t = pg.getJSONObject("ar".equalsIgnoreCase(lang) ? "ar" : "en");
        send(ex, 200, new JSONObject().put("Result", true).put("StaticPages", new JSONObject()
                .put("StaticPageId", pg.getInt("id")).put("Title", t.getString("title")).put("SubTitle", t.getString("subtitle"))
                .put("FileName", pg.getString("file")).put("Description", t.getString("description"))
                .put("VersionNumber", pg.getInt("version"))
                .put("HeaderImageForPhone", pg.getString("header")).put("HeaderImageForTablet", pg.getString("header"))));
    }

    /** A page as a plain web page, for the links and point web pages the data names. */
    private static void pageHtml(HttpExchange ex, String file, String lang) throws IOException, JSONException {
        JSONObject pg = findPage(file);
        if (pg == null) {
            text(ex, 404, "text/html", "<html><body>No such page</body></html>");
            return;
        }
        JSONObject t = pg.getJSONObject("ar".equalsIgnoreCase(lang) ? "ar" : "en");
        text(ex, 200, "text/html; charset=utf-8", "<html><body><h2>" + t.getString("title") + "</h2>" + t.getString("description") + "</body></html>");
    }

    // MARK: tools

    /** Rates in SAR per unit, from the data's quotes per base unit. */
    private static void currencies(HttpExchange ex) throws IOException, JSONException {
        JSONObject quotes = ((JSONObject) data.get("currencies")).getJSONObject("quotes");
        JSONArray results = new JSONArray();
        for (Iterator<String> it = quotes.keys(); it.hasNext(); ) {
            String code = it.next();
            if (!code.equals("SAR"))
                results.put(new JSONObject().put("currency", code)
                        .put("rate", String.format(Locale.US, "%.4f", quotes.getDouble("SAR") / quotes.getDouble(code))));
        }
        send(ex, 200, new JSONObject().put("results", results));
    }

    /** Fee from the airport's tariff: first hour, each further started hour, capped per started day. */
    private static void carPark(HttpExchange ex, String code, String start, String end, String lang) throws IOException, JSONException {
        JSONObject tariff = ((JSONObject) data.get("carpark")).optJSONObject(code.toUpperCase(Locale.ROOT));
        long minutes = Duration.between(LocalDateTime.parse(start, PARK), LocalDateTime.parse(end, PARK)).toMinutes();
        if (tariff == null || minutes <= 0) {
            send(ex, tariff == null ? 404 : 400, new JSONObject().put("Result", false));
            return;
        }
        long days = minutes / 1440, rest = minutes % 1440;
        long price = days * tariff.getLong("dailyMax") + (rest == 0 ? 0
                : Math.min(tariff.getLong("dailyMax"), tariff.getLong("firstHour") + tariff.getLong("nextHour") * ((rest + 59) / 60 - 1)));
        boolean ar = "ar".equalsIgnoreCase(lang);
        String time = (days > 0 ? days + (ar ? " يوم " : days == 1 ? " day " : " days ") : "") + rest / 60 + (ar ? " ساعة " : " h ")
                + rest % 60 + (ar ? " دقيقة" : " min");
        send(ex, 200, new JSONObject().put("CarParkingFeeInfo", new JSONObject()
                .put("Description", tariff.getString(ar ? "descriptionAR" : "descriptionEN"))
                .put("CarParkingFeeResult", new JSONObject().put("suresi", time).put("fiyat", String.valueOf(price)))));
    }

    private static void contact(HttpExchange ex, JSONObject form) throws IOException, JSONException {
        if (form.optString("firstName").trim().isEmpty() || !form.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                || form.optString("message").trim().isEmpty()) {
            send(ex, 400, new JSONObject().put("Result", false).put("Message", "name, e-mail and message are required"));
            return;
        }
        contacts.add(form);
        send(ex, 200, new JSONObject().put("Result", true).put("Id", contacts.size()));
    }

    private static void points(HttpExchange ex, String type) throws IOException, JSONException {
        JSONArray all = (JSONArray) data.get("pois"), results = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = new JSONObject(all.getJSONObject(i).toString());
            if (p.remove("type").equals(type))
                results.put(p);
        }
        send(ex, 200, new JSONObject().put("results", results));
    }

    /** MadinahAirport{Arrival|Departure|Bottom}Buildings.json from the data's POIs of that map. */
    private static void buildings(HttpExchange ex, String file) throws IOException, JSONException {
        Matcher m = Pattern.compile("MadinahAirport(\\w+)Buildings\\.json").matcher(file);
        JSONArray list = m.matches() ? ((JSONObject) data.get("buildings")).optJSONArray(m.group(1)) : null;
        if (list == null) {
            send(ex, 404, new JSONObject().put("Result", false));
            return;
        }
        JSONArray pois = new JSONArray();
        for (int i = 0; i < list.length(); i++)
            pois.put(new JSONObject().put("value", list.getJSONObject(i)));
        send(ex, 200, new JSONObject().put("pois", pois));
    }

    /** The newest information whose day window holds today; Result false when none does. */
    private static void popup(HttpExchange ex) throws IOException, JSONException {
        JSONArray all = (JSONArray) data.get("popup");
        JSONObject best = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject in = all.getJSONObject(i);
            if (in.getInt("fromDay") <= 0 && in.getInt("toDay") >= 0 && (best == null || in.getInt("id") > best.getInt("id")))
                best = in;
        }
        if (best == null) {
            send(ex, 200, new JSONObject().put("Result", false));
            return;
        }
        JSONObject info = new JSONObject(best.toString());
        info.remove("fromDay");
        info.remove("toDay");
        send(ex, 200, new JSONObject().put("Result", true).put("Information", info.put("isActive", true)));
    }

    // MARK: HTTP helpers

    /** A plain PNG of one colour taken from the name, 96x48 for airline logos and 64x64 otherwise. */
    private static void image(HttpExchange ex, String path) throws IOException {
        boolean logo = path.startsWith("airlines/");
        BufferedImage img = new BufferedImage(logo ? 96 : 64, logo ? 48 : 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.55f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        reply(ex, 200, "image/png", out.toByteArray());
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0)
                q.put(kv.substring(0, eq).toLowerCase(Locale.ROOT), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** Non-ASCII characters as \\uXXXX escapes, so the body reads the same in any charset the client uses. */
    static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray())
            b.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        text(ex, status, "application/json; charset=utf-8", ascii(json.toString()));
    }

    private static void text(HttpExchange ex, int status, String type, String text) throws IOException {
        reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
