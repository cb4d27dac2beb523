package com.ralvelix.webservices;

import java.net.URL;
import java.util.Scanner;

/**
 * Plain HTTP(S) GET; the body comes back as a String, or an empty String when the request fails.
 */
public class HTTPGet {

	public String getHTTPResponse(String url) {
		try {
			Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8");
			// \A matches only at the start, so one next() reads the whole body.
			String response = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			scanner.close();
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
