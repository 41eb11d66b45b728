// Stand-in for the plant supervisor's web server, which commands the plant's devices and is not
// rebuilt here. It serves the files of one folder on localhost, stores in that folder what the
// applet sends (POST or PUT), and deletes a file on DELETE. Arguments: port and folder.
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SupervisorServer
{
    public static HttpServer start(int port, File folder) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path);
            String method = exchange.getRequestMethod();
            byte[] body = new byte[0];
            int status = 200;
            if (method.equals("GET") && file.isFile())
                body = Files.readAllBytes(file.toPath());
            else if (method.equals("GET"))
                status = 404;
            else if (method.equals("POST") || method.equals("PUT"))
                Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
            else if (method.equals("DELETE"))
                Files.deleteIfExists(file.toPath());
            else
                status = 405;
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
