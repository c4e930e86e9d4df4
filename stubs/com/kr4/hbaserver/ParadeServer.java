// Stand-in for the Salt Lake HBA's parade server (R.string.url_path), which can't be reached here: serves sample_parade.json and keeps what the app sends.
package com.kr4.hbaserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ParadeServer {

    private static final Gson gson = new Gson();
    private static final String PAGE = "<html><body><p>Salt Lake Parade of Homes</p></body></html>";

    private static ServerSocket server;
    private static Map<String, Object> data;
    private static List<Object> comments;
    private static Map<String, Object> ratings;   // "home/user/type" -> Rating
    private static Map<String, String> votes;     // ticket -> home id
    private static List<String> scavengerEntries; // "qr/email"
    private static Map<String, Integer> beaconHits; // "track/id" (app usage) or "url/id" (tracking URL) -> count
    private static byte[] blankImage;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Parade server on http://localhost:" + server.getLocalPort() + "/");
    }

    // loads the sample parade afresh, with "{server}" in it standing for this server's URL
    public static synchronized void start(int port) throws IOException {
        String json = new String(ParadeServer.class.getResourceAsStream("sample_parade.json").readAllBytes(), StandardCharsets.UTF_8);
        data = gson.fromJson(json.replace("{server}", "http://localhost:" + port + "/"), new TypeToken<Map<String, Object>>(){}.getType());
        comments = new ArrayList<Object>((List<Object>) data.get("comments"));
        ratings = new LinkedHashMap<String, Object>();
        votes = new LinkedHashMap<String, String>();
        scavengerEntries = new ArrayList<String>();
        beaconHits = new HashMap<String, Integer>();

        ByteArrayOutputStream image = new ByteArrayOutputStream();
        BufferedImage blank = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = blank.getGraphics();
        graphics.setColor(new Color(0x8AAE7A));   // every photo and logo is this sage green, which shows on the app's white and gray screens
        graphics.fillRect(0, 0, 64, 48);
        ImageIO.write(blank, "png", image);
        blankImage = image.toByteArray();

        // the JDK's HttpServer refuses paths starting with "//", which the app sends (url_path ends with "/" and callers add "/mobile/..."),
        // so requests are read off the socket here
        final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = socket;
        new Thread() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket connection = socket.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                answer(connection);
                            }
                        }.start();
                    } catch (IOException closed) {
                    }
                }
            }
        }.start();
    }

    public static synchronized void stop() throws IOException {
        server.close();
    }

    // one request a connection: request line, headers, a body of Content-Length bytes
    private static void answer(Socket connection) {
        try {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") == -1) {
                int c = in.read();
                if (c == -1) {
                    connection.close();
                    return;
                }
                head.append((char) c);
            }
            String[] lines = head.toString().split("\r\n");
            int length = 0;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String[] request = lines[0].split(" ");
            // repeated slashes in the path count as one
            String path = request[1].replaceFirst("\\?.*", "").replaceAll("/+", "/");
            System.out.println(request[0] + " " + path);

            byte[] bytes;
            String type;
            String status = "200 OK";
            if (path.startsWith("/attachments/")) {
                bytes = blankImage;
                type = "image/png";
            } else if (path.startsWith("/mobile/ads/") || path.endsWith(".html")) {
                bytes = PAGE.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Object json = route(path.substring(1).split("/"), body);
                status = (json == null) ? "404 Not Found" : status;
                bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            OutputStream out = connection.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the JSON answer of an endpoint, null for an unknown path
    private static synchronized Object route(String[] path, String body) throws IOException {
        String[] p = Arrays.copyOf(path, 6);
        for (int i = 0; i < p.length; i++) {
            p[i] = (p[i] == null) ? "" : URLDecoder.decode(p[i].replace("+", "%2B"), "UTF-8");
        }
        String endpoint = p[0] + "/" + p[1];
        Map<String, Object> pullData = (Map<String, Object>) data.get("pullData");
        List<Object> result = new ArrayList<Object>();

        if (endpoint.equals("mobile/pullData")) {
            return pullData;
        } else if (endpoint.equals("mobile/getParade")) {
            Object homes = ((Map<String, Object>) data.get("archives")).get(p[2]);
            return (homes == null) ? result : homes;
        } else if (endpoint.equals("mobile/getComments")) {
            for (Object comment : comments) {
                if (p[2].equals(inner(comment, "Comment").get("house_id"))) {
                    result.add(comment);
                }
            }
            return result;
        } else if (endpoint.equals("mobile/postComment")) {
            Map<String, String> form = new HashMap<String, String>();
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            if (isBlank(form.get("author")) || isBlank(form.get("comment")) || isBlank(form.get("house_id"))) {
                return Arrays.asList("0");
            }
            comments.add(wrap("Comment", "house_id", form.get("house_id"), "author", form.get("author"), "comment", form.get("comment")));
            return Arrays.asList("1");
        } else if (endpoint.equals("mobile/getRatings")) {
            for (String key : ratings.keySet()) {
                if (key.startsWith(p[2] + "/" + p[3] + "/")) {
                    result.add(ratings.get(key));
                }
            }
            return result;
        } else if (endpoint.equals("mobile/setRating")) {
            ratings.put(p[2] + "/" + p[3] + "/" + p[4], wrap("Rating", "home_id", p[2], "user_id", p[3], "type", p[4], "rating", p[5]));
            return Arrays.asList("1");
        } else if (endpoint.equals("mobile/getVisited")) {
            List<String> tickets = Arrays.asList(p[2].split(","));
            for (Object visit : (List<Object>) data.get("visits")) {
                if (tickets.contains(inner(visit, "Entry").get("ticket"))) {
                    result.add(visit);
                }
            }
            return result;
        } else if (endpoint.equals("mobile/getPhotos")) {
            for (Object home : (List<Object>) pullData.get("parade")) {
                for (Map<String, Object> photo : (List<Map<String, Object>>) ((Map<String, Object>) home).get("Photo")) {
                    if (p[2].equals(photo.get("photo_category_id"))) {
                        result.add(Collections.singletonMap("Photo", photo));
                    }
                }
            }
            return result;
        } else if (endpoint.equals("votes/m_submit_vote")) {
            // one vote a ticket
            if (votes.containsKey(p[2]) || isBlank(p[3])) {
                return Arrays.asList("0");
            }
            votes.put(p[2], p[3]);
            return Arrays.asList("1");
        } else if (endpoint.equals("mobile/submit_scavenger")) {
            scavengerEntries.add(p[2] + "/" + p[3]);
            return Arrays.asList("1");
        } else if (endpoint.equals("beacon/track") || endpoint.equals("beacon/url")) {
            String key = p[1] + "/" + p[2];
            beaconHits.put(key, getCount(beaconHits.get(key)) + 1);
            return Arrays.asList("1");
        }
        return null;
    }

    public static synchronized int getVoteCount(String homeID) {
        int count = 0;
        for (String votedHome : votes.values()) {
            count += votedHome.equals(homeID) ? 1 : 0;
        }
        return count;
    }

    public static synchronized int getScavengerEntryCount() {
        return scavengerEntries.size();
    }

    // the app's usage tracking of a beacon (/beacon/track/{id})
    public static synchronized int getBeaconTrackCount(String beaconID) {
        return getCount(beaconHits.get("track/" + beaconID));
    }

    // calls of a beacon's tracking URL (/beacon/url/{id})
    public static synchronized int getBeaconURLCount(String beaconID) {
        return getCount(beaconHits.get("url/" + beaconID));
    }

    private static int getCount(Integer count) {
        return (count == null) ? 0 : count;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Map<String, Object> inner(Object entry, String name) {
        return (Map<String, Object>) ((Map<String, Object>) entry).get(name);
    }

    // {name: {key: value, ...}}, the way the server wraps each record
    private static Map<String, Object> wrap(String name, String... keysAndValues) {
        Map<String, Object> inner = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            inner.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Collections.<String, Object>singletonMap(name, inner);
    }
}
