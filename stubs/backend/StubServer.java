package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the SOAP/XML back ends that the program's WS data sources call (employee lookup,
 * the call-centre routing system, the view operations, task and order services). It is not any
 * of those systems: one small HTTP server in which each back end is a class of this package,
 * named by the first segment of the request path (POST /Vrm goes to class Vrm). Each class keeps
 * its state in memory and computes its reply from the request.
 *
 * Run: java -cp target/stubs backend.StubServer [port], the port defaulting to 8089.
 */
public class StubServer {

    /** One back end: answers the operation (the first element of the SOAP Body) of a request. */
    public interface Backend {
        String reply(String operation, Request request) throws Exception;
    }

    private static final Map<String, Backend> backends = new ConcurrentHashMap<String, Backend>();

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stubs listening on http://localhost:" + port + "/");
    }

    /** Starts the server on the port (0 for a free one) and returns the port it listens on. */
    public static int start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) {
        int status = 200;
        String answer;
        try {
            String name = exchange.getRequestURI().getPath().split("/")[1];
            Backend backend = backends.get(name);
            if (backend == null) {
                backend = (Backend) Class.forName("backend." + name).getDeclaredConstructor().newInstance();
                backends.put(name, backend);
            }
            Request request = new Request(read(exchange.getRequestBody()), exchange.getRequestURI().getQuery());
            answer = backend.reply(request.operation(), request);
        } catch (Exception e) {
            status = 500;
            answer = envelope("<Fault><faultstring>" + e + "</faultstring></Fault>");
        }
        try {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Wraps the body content in a SOAP envelope. */
    public static String envelope(String body) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + body + "</soapenv:Body></soapenv:Envelope>";
    }

    /** Escapes text for an XML element. */
    public static String xml(Object text) {
        return text == null ? "" : text.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request's XML, read by element name without namespace prefixes. */
    public static class Request {
        public final String body;
        public final String query;
        public final Element root;

        Request(String body, String query) throws Exception {
            this.body = body;
            this.query = query;
            if (body.trim().isEmpty()) {
                this.root = null;
            } else {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
                this.root = doc.getDocumentElement();
            }
        }

        /** The first element of the Body (or of the root when there is no Body): the operation. */
        String operation() {
            if (root == null) {
                return "";
            }
            Element body = first(root, "Body");
            Element parent = body != null ? body : root;
            for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return local((Element) n);
                }
            }
            return local(parent);
        }

        /** The text of the first element with this name, or null. */
        public String text(String name) {
            Element e = root == null ? null : first(root, name);
            return e == null ? null : e.getTextContent().trim();
        }

        /** Every element with this name, in document order. */
        public java.util.List<Element> all(String name) {
            java.util.List<Element> list = new java.util.ArrayList<Element>();
            if (root != null) {
                org.w3c.dom.NodeList nodes = root.getElementsByTagNameNS("*", name);
                for (int i = 0; i < nodes.getLength(); i++) {
                    list.add((Element) nodes.item(i));
                }
            }
            return list;
        }

        /** The text of the first element with this name under the given element, or null. */
        public static String text(Element parent, String name) {
            Element e = first(parent, name);
            return e == null ? null : e.getTextContent().trim();
        }

        private static Element first(Element parent, String name) {
            if (name.equals(local(parent))) {
                return parent;
            }
            org.w3c.dom.NodeList nodes = parent.getElementsByTagNameNS("*", name);
            return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
        }

        private static String local(Element e) {
            return e.getLocalName() != null ? e.getLocalName() : e.getTagName().replaceFirst(".*:", "");
        }
    }
}
