// Stand-in for the reverse-geocode web service that MainActivity.GetLocationName asks
// (http://maps.google.com/maps/api/geocode/json?latlng=LAT,LNG&sensor=true), which cannot be
// reached here. Run it with `java stubs/GeocoderStub.java [port]` (port 80 by default, on
// 127.0.0.1); the test JVM reaches it through the hosts file stubs/hosts. It answers with the
// nearest of a few named places and the distance to it, computed from the latlng it is given;
// farther than FAR_KM from all of them (out at sea) it finds no address, as ZERO_RESULTS.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class GeocoderStub {

	private static final String[] NAMES = { "Shivajinagar, Pune, Maharashtra, India",
			"Fort, Mumbai, Maharashtra, India", "Westminster, London, UK", "Manhattan, New York, NY, USA",
			"Sydney NSW, Australia", "Mitte, Berlin, Germany", "S\u00e9, S\u00e3o Paulo, Brazil" };
	private static final double[][] PLACES = { { 18.5308, 73.8475 }, { 18.9345, 72.8353 },
			{ 51.4975, -0.1357 }, { 40.7831, -73.9712 }, { -33.8688, 151.2093 }, { 52.5200, 13.4050 },
			{ -23.5505, -46.6333 } };
	private static final double FAR_KM = 2000;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/geocode/json", GeocoderStub::answer);
		server.start();
		System.out.println("Geocoder stand-in on 127.0.0.1:" + port);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String json;
		try {
			double[] point = parseLatLng(exchange.getRequestURI().getRawQuery());
			String address = describe(point[0], point[1]);
			json = address == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
					: "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\"}]}";
		} catch (RuntimeException e) {
			json = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static double[] parseLatLng(String query) {
		for (String pair : query.split("&")) {
			if (pair.startsWith("latlng=")) {
				String[] parts = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8).split(",");
				return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
			}
		}
		throw new IllegalArgumentException("no latlng");
	}

	/** The nearest named place, with the great-circle distance to it; null when none is near. */
	static String describe(double lat, double lng) {
		int nearest = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < PLACES.length; i++) {
			double d = distanceKm(lat, lng, PLACES[i][0], PLACES[i][1]);
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return best > FAR_KM ? null : String.format(Locale.US, "%.1f km from %s", best, NAMES[nearest]);
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(a));
	}
}
