package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StandInServerTest {

    @Test
    public void boardQueryAnswersTheDataFlightsOfTypeAndLegWrappedInTheSoapEnvelope() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + "soap/flights").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token local-token");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"soapData\" : \"<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' "
                    + "xmlns:ser='http://services.ws.fi.tav.aero'><soapenv:Header/><soapenv:Body><ser:getCurrentFlightList>"
                    + "<code>MED</code><flightType>DOM</flightType><flightLeg>ARR</flightLeg><airlineIataCode></airlineIataCode>"
                    + "</ser:getCurrentFlightList></soapenv:Body></soapenv:Envelope>\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        String data = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        String head = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:getCurrentFlightListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>";
        String tail = "</return></ns2:getCurrentFlightListResponse></soap:Body></soap:Envelope>";
        assertTrue(data.startsWith(head) && data.endsWith(tail));

        // flights.json holds four domestic arrivals, three of them today and one cancelled
        JSONArray flights = new JSONObject(data.substring(head.length(), data.length() - tail.length())).getJSONArray("flights");
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        int todays = 0, cancelled = 0;
        for (int i = 0; i < flights.length(); i++) {
            JSONObject f = flights.getJSONObject(i);
            assertEquals("DOMESTIC ARRIVAL MED", f.getString("categoryCode") + " " + f.getString("flightLeg") + " "
                    + f.getJSONObject("path").getJSONObject("destination").getString("destinationIata"));
            todays += f.getString("stad").startsWith(today) ? 1 : 0;
            cancelled += f.getJSONObject("remark").getString("remarkEn").equals("CANCELLED") ? 1 : 0;
        }
        assertEquals(4, flights.length());
        assertEquals(3, todays);
        assertEquals(1, cancelled);
    }
}
