/*
 * Sends an XML request, built from a template and the caller's criteria, to a web service and
 * returns what came back as a DataSourceResultSet. When the source path contains "/dummy/", a
 * local file is read as the response instead. Both paths return two rows: first the row that
 * ResponseParser builds from the response, then a status row with StatusCode, StatusMessage,
 * RequestXML and ResponseXML. Every instance shares one static Jersey client, which the static
 * block creates only after it has installed the default HTTPS socket factory.
 */
package com.pelvatix.common.datacloud;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.LoggingFilter;
import com.pelvatix.common.datacloud.ws.ResponseParser;
import com.pelvatix.common.datacloud.ws.parser.Parser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.core.MediaType;

import org.xml.sax.InputSource;

public class DataSourceWS extends DataSource {

	private static final Logger logger = Logger.getLogger(DataSourceWS.class.getName());

	/**
	 * One client serves all instances and requests, so headers go on each request's builder and
	 * never on the client itself.
	 */
	private static final Client client;

	static {
		// This runs before Client.create, so HTTPS connections opened after it use the socket
		// factory installed here.
		installPlatformTrustManagers();
		client = Client.create();
		client.addFilter(new LoggingFilter());
	}

	/**
	 * Sets the JVM-wide default for HttpsURLConnection, so it affects every later HTTPS connection
	 * in the process, not just this class; if any step throws, the earlier default factory stays
	 * in place.
	 */
	public static void installPlatformTrustManagers() {
		// Install trust managers that validate certificate chains against the platform's trust store
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the JVM's default trust store.
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("SSL");
			// Null key managers means no client certificate is presented.
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
		}
	}

	public DataSourceWS() {
		super();
		setType(DataSourceTypeEnum.WS);
	}

	/**
	 * urlProperty may hold |name| tokens filled in from criteria at request time; reqXmlTmpl is
	 * the request template, whose IF sections Parser evaluates.
	 */
	public DataSourceWS(String urlProperty, String reqXmlTmpl) {
		this();
		this.source = urlProperty;
		this.request = reqXmlTmpl;
	}

	/**
	 * The path contains "/dummy/", so this runs the file-reading branch with empty criteria.
	 */
	public static void main(String[] args) throws Exception {
		DataSourceWS dsWs = new DataSourceWS("D:/Acme/dummy/evcSummary.xml", "Dummy");
		DataSourceCriteria criteria = new DataSourceCriteria();
		DataSourceResultSet test = dsWs.perform(criteria);
		System.out.println(test);
	}

	@Override
	public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
		if (this.source.contains("/dummy/"))
			return performDummy(criteria, transform);
		else
			return performWS(criteria, transform);
	}

	private DataSourceResultSet performWS(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
		DataSourceResultSet dsrs = new DataSourceResultSet();
		Parser ifParser = new Parser(criteria);
		String req_xml = ifParser.parse(this.request);
		logger.info("After IF evaluations. Performing WS Request:\n" + req_xml);
		String wsUrl = DataSourceWSTransform.transform(this.source, criteria);
		System.out.println("WS URL after replacement " + wsUrl);
		logger.log(Level.INFO, "WS URL after replacement " + wsUrl);
		WebResource r = client.resource(wsUrl);
		// Content-Length is the byte count of the request in UTF-8, the charset the client writes
		// a String body in when the type names none.
		WebResource.Builder b = r.accept(MediaType.APPLICATION_XML_TYPE).header("Content-Length", req_xml.getBytes(StandardCharsets.UTF_8).length).type("text/xml");
		if (criteria.containsKey("SOAPAction"))
			b = b.header("SOAPAction", criteria.get("SOAPAction"));
		if (criteria.containsKey("HttpHeaders")) {
			// The value must be a map whose values are Strings; entries are added in their
			// insertion order.
			Map<String, Object> headerList = (LinkedHashMap<String, Object>) criteria.get("HttpHeaders");
			for (String headerKey : headerList.keySet())
				b = b.header(headerKey, (String) headerList.get(headerKey));
		}
		// Because ClientResponse is requested, an error status comes back as a response and is
		// recorded in the status row instead of being thrown.
		ClientResponse response = b.post(ClientResponse.class, req_xml);
		response.getEntityTag();
		String responseText = response.getEntity(String.class);
		DataSourceResult dsResult = new DataSourceResult();
		dsResult.put("StatusCode", response.getStatus());
		dsResult.put("StatusMessage", response.getResponseStatus().toString());
		dsResult.put("RequestXML", req_xml);
		dsResult.put("ResponseXML", responseText);
		// The text is already decoded, so the parser reads its characters and not the encoding
		// that the XML declares.
		InputSource in = new InputSource(new StringReader(responseText));
		ResponseParser parser = new ResponseParser(transform);
		DataSourceResult dsr = parser.parse(in);
		dsr.put("WSAttributes", parser.getAttributesMap());
		// Callers rely on this order: the parsed row comes first and the status row second.
		dsrs.addRow(dsr);
		dsrs.addRow(dsResult);
		return dsrs;
	}

	private DataSourceResultSet performDummy(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
		DataSourceResultSet dsrs = new DataSourceResultSet();

		// this.source represents local file name in this dummy WS
		try {
			// The whole file stands in for the service response body.
			InputStream in = new FileInputStream(this.source);
			ResponseParser parser = new ResponseParser(transform);
			DataSourceResult dsr = parser.parse(in);
			dsr.put("WSAttributes", parser.getAttributesMap());

			dsrs.addRow(dsr);

			DataSourceResult dsResult = new DataSourceResult();
			// The file is read a second time so that ResponseXML holds its raw text; readLine
			// drops line breaks, so the lines are joined without separators.
			BufferedReader reader = new BufferedReader(new FileReader(this.source));
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			// The status is fixed at 200/OK, and RequestXML holds the file path because no request
			// is sent.
			dsResult.put("StatusCode", 200);
			dsResult.put("StatusMessage", "OK");
			dsResult.put("RequestXML", this.source);
			dsResult.put("ResponseXML", builder.toString());

			dsrs.addRow(dsResult);

			return dsrs;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return dsrs;
	}

}
