/*
 * BackendServer: a stand-in for the app's REST backend, which can't be had. One small program on
 * the JDK's HTTP server, no libraries, its state in memory, seeded from a plain data file
 * (stubs/server/seed.txt; its format is described at its top). It answers every path the app
 * calls under /api/ (Utils.getUrl(path) = "http://127.0.0.1:<port>/api/" + path), matched
 * case-insensitively ("v1/users/.." and "v1/Users/.." alike), as the app's callers parse them:
 * JSON, or bare body codes such as "200", "202", "-5", "-11", "-17". A call made with a token
 * (Authorization: Bearer <token>) is answered for that token's user; an unknown token gets the
 * code that endpoint's caller treats as a blocked user. Images it names are
 * http://<Host>/img/<name> (the app adds ".jpg"); it serves /img/<name>.jpg: the uploaded bytes,
 * or a small solid-colour JPEG for the seed's images.
 *
 * Run alone (from the project root): java stubs/server/backend/BackendServer.java <port> [seed]
 *   prints the URL it listens on and each login code it makes (the stand-in for the SMS).
 *
 * Public API (tests run it in-process):
 *   static BackendServer start(int port, String seedPath)  port 0 = a free port; seedPath relative
 *                                                        to the project root, null = DEFAULT_SEED
 *   int port(), String baseUrl() ("http://127.0.0.1:<port>/api/"), void stop()
 *   String codeFor(String phone)   the login code waiting for that phone (null once used)
 *   User userByPhone(String phone), User userByToken(String token), int provinceCount()
 *   state, read it under synchronized (server): users (by phone), tokens (token to user), codes,
 *     codeTimes (a phone gets at most five codes an hour, then "-19"),
 *     requests (answers, doneDate, partTime, districtId, photos, describe, subcode, direct,
 *     chosen offer, status, address, addressDesc, lat, lng), offers, ratings (seed ones too),
 *     reports, tickets, uploads (id to JPEG bytes); seed: provinces, cities, districts, heads,
 *     tasks, subtasks, tags, questions, experts, reportReasons, feedbackReasons.
 *   Request status: 5 receiving offers, 17 no offer came, 1 cancelled by the user, 7 specialist
 *     chosen, 9 work done, 10 not done (closed), 11 rated.
 *   The user's requests (a path named here, for the my-requests screen):
 *     GET v1/Users/GetMyRequests/{skip}/{take}, newest first, a JSON array of {id, requestNo,
 *     requestTaskName, status, doneDate, numberOffers, partTime, uniqueFreeln}.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.txt";
    static final List<String> CONTACT_KINDS = List.of("call", "sms", "chat", "profile", "web");

    // ---- Seed data
    public record Province(int id, String name) {}
    public record City(int id, int province, String name) {}
    public record District(int id, int city, String name) {}
    public record Head(int id, String name) {}
    public record Task(int id, int head, String name) {}
    public record Subtask(int id, int task, String code, String name, String describe) {}
    public record Tag(int id, String subcode, String title, String describe) {}
    public record Question(int id, String subcode, int type, boolean require, boolean other,
                           String title, List<String> options) {}
    public record Reason(int id, int star, String title) {}
    public record Skill(String subcode, int type, String price) {}

    public static class Expert {
        public int id, city;
        public String uniqueId, name, phone, about;
        public boolean identity, certificate, clearance;
        public final List<Skill> skills = new ArrayList<>();
        /** Indexed as CONTACT_KINDS (the app's contact ids); null when not shared. */
        public final String[] contacts = new String[5];
        public final List<String> samples = new ArrayList<>();
    }

    // ---- State
    public static class User {
        public String phone, name = "", family = "";
        public int gender, cityId;
        public final Map<String, String> settings = new HashMap<>();
    }

    public static class Ticket {
        public int id;
        public User user;
        public String text, date, time, reply;
    }

    public static class Request {
        public int id, cityId, partTime, status;
        public User user;
        /** direct: the chosen specialist's uniqueId for a direct request, else null. */
        public String requestNo, subcode, districtId, doneDate, describe, direct;
        public final Map<Integer, String> answers = new LinkedHashMap<>();
        public final List<Integer> photos = new ArrayList<>();
        public Offer chosen;
        public String address, addressDesc;
        public double lat, lng;
    }

    public static class Offer {
        public int id, type;
        public Request request;
        public Expert expert;
        public String price, describe, date;
    }

    public static class Rating {
        public Expert expert;
        public String user, subtask, comment, date, requestNo;
        public double score;
        public List<Integer> feedbacks = List.of();
    }

    public static class Report {
        public User user;
        public Expert expert;
        public int reasonId;
        public String comments;
    }

    public final List<Province> provinces = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    public final List<District> districts = new ArrayList<>();
    public final List<Head> heads = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<Subtask> subtasks = new ArrayList<>();
    public final List<Tag> tags = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Expert> experts = new ArrayList<>();
    public final List<Reason> reportReasons = new ArrayList<>();
    public final List<Reason> feedbackReasons = new ArrayList<>();

    /**
     * Every user, token, code, request, offer, rating, report, ticket and upload is held only in
     * these in-memory collections, so all of it is lost when the process stops; nothing is written
     * back to the seed file.
     */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    /** When each phone was last sent codes; a sixth code within the hour is refused ("-19"). */
    public final Map<String, List<Long>> codeTimes = new HashMap<>();
    public final List<Request> requests = new ArrayList<>();
    public final List<Offer> offers = new ArrayList<>();
    public final List<Rating> ratings = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final Map<Integer, byte[]> uploads = new LinkedHashMap<>();

    private final Set<String> seedImages = new HashSet<>();
    private final Map<String, byte[]> drawn = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private String host, auth;

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer server = new BackendServer();
        server.load(Path.of(seedPath == null ? DEFAULT_SEED : seedPath));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized User userByPhone(String phone) {
        return users.get(phone);
    }

    public synchronized User userByToken(String token) {
        return tokens.get(token);
    }

    public synchronized int provinceCount() {
        return provinces.size();
    }

    // ---- Seed file
    private void load(Path file) throws IOException {
        String section = "";
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                section = line.substring(1, line.indexOf(']'));
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (section) {
                case "province" -> provinces.add(new Province(toInt(f[0]), f[1]));
                case "city" -> cities.add(new City(toInt(f[0]), toInt(f[1]), f[2]));
                case "district" -> districts.add(new District(toInt(f[0]), toInt(f[1]), f[2]));
                case "head" -> {
                    heads.add(new Head(toInt(f[0]), f[1]));
                    seedImages.add("h" + f[0]);
                }
                case "task" -> tasks.add(new Task(toInt(f[0]), toInt(f[1]), f[2]));
                case "subtask" -> subtasks.add(new Subtask(toInt(f[0]), toInt(f[1]), f[2], f[3], f[4]));
                case "tag" -> tags.add(new Tag(toInt(f[0]), f[1], f[2], f[3]));
                case "question" -> questions.add(new Question(toInt(f[0]), f[1], toInt(f[2]), f[3].equals("1"),
                        f[4].equals("1"), f[5], List.of(f[6].split(";"))));
                case "expert" -> {
                    Expert e = new Expert();
                    e.id = toInt(f[0]);
                    e.uniqueId = f[1];
                    e.city = toInt(f[2]);
                    e.name = f[3];
                    e.phone = f[4];
                    e.identity = f[5].equals("1");
                    e.certificate = f[6].equals("1");
                    e.clearance = f[7].equals("1");
                    e.about = f[8];
                    experts.add(e);
                    seedImages.add("e" + e.id);
                }
                case "skill" -> expertById(toInt(f[0])).skills.add(new Skill(f[1], toInt(f[2]), f[3]));
                case "contact" -> expertById(toInt(f[0])).contacts[CONTACT_KINDS.indexOf(f[1])] = f[2];
                case "sample" -> {
                    expertById(toInt(f[0])).samples.add(f[1]);
                    seedImages.add(f[1]);
                }
                case "rating" -> {
                    Rating r = new Rating();
                    r.expert = expertById(toInt(f[0]));
                    r.score = Double.parseDouble(f[1]);
                    r.user = f[2];
                    r.subtask = f[3];
                    r.date = f[4];
                    r.comment = f[5];
                    ratings.add(r);
                }
                case "report" -> reportReasons.add(new Reason(toInt(f[0]), 0, f[1]));
                case "feedback" -> feedbackReasons.add(new Reason(toInt(f[0]), toInt(f[1]), f[2]));
                default -> throw new IOException("seed: unknown section [" + section + "]");
            }
        }
    }

    // ---- HTTP
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out = null;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/img/") && path.endsWith(".jpg")) {
                out = image(path.substring(5, path.length() - 4));
                type = "image/jpeg";
            } else if (path.startsWith("/api/")) {
                byte[] in = ex.getRequestBody().readAllBytes();
                Object answer;
                synchronized (this) {
                    host = ex.getRequestHeaders().getFirst("Host");
                    auth = ex.getRequestHeaders().getFirst("Authorization");
                    answer = answer(ex.getRequestMethod(), path.substring(5), new String(in, StandardCharsets.UTF_8));
                }
                if (answer != null) out = (answer instanceof String s ? s : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** An answer given as a bare body code, thrown from deep inside a handler. */
    static final class Bare extends RuntimeException {
        final String code;

        Bare(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    /** The caller's user, by the Bearer token; an unknown token gets that caller's blocked code. */
    private User user(String blockedCode) {
        User u = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (u == null) throw new Bare(blockedCode);
        return u;
    }

    /** The JSON (a Map or List) or the bare code for one call, or null for an unknown path. */
    private Object answer(String method, String path, String body) {
        String[] p = path.replaceAll("/+$", "").split("/");
        if (p.length < 3 || !p[0].equalsIgnoreCase("v1")) return null;
        String route = (p[1] + "/" + p[2]).toLowerCase(Locale.ROOT);
        String[] a = Arrays.copyOfRange(p, 3, p.length);
        Map<String, Object> b = method.equals("POST") && !body.isBlank() ? Json.object(body) : Map.of();
        try {
            return switch (route) {
                case "general/getsearchtags" -> map(tags, t -> m("id", t.id(), "subcode", t.subcode(),
                        "titleTag", t.title(), "describeTag", t.describe()));
                case "general/getprovinces" -> map(provinces, v -> m("id", v.id(), "provinceName", v.name()));
                case "general/getheadexpertise" -> map(heads, h -> m("id", h.id(), "headExpertise", h.name(),
                        "headIcon", img("h" + h.id())));
                case "general/getcityslist" -> map(filter(cities, c -> c.province() == arg(a, 0)),
                        c -> m("id", c.id(), "cityName", c.name()));
                case "general/getdistricts" -> map(filter(districts, d -> d.city() == arg(a, 0)),
                        d -> m("id", d.id(), "district", d.name()));
                case "general/gettaskexpertise" -> map(filter(tasks, t -> t.head() == arg(a, 0)),
                        t -> m("id", t.id(), "taskExpertise", t.name(),
                                "taskIcon", Base64.getEncoder().encodeToString(image("t" + t.id()))));
                case "general/getsubtaskexpertise" -> map(filter(subtasks, s -> s.task() == arg(a, 0)),
                        s -> m("id", s.id(), "subTaskExpertise", s.name(), "subcode", s.code(),
                                "subTaskDescribe", s.describe()));
                case "general/getreasonsreporting" -> map(reportReasons, r -> m("id", r.id(), "reportTitle", r.title()));
                case "general/getfeedbackreasons" -> map(feedbackReasons, r -> m("id", r.id(), "star", r.star(),
                        "reasonTitle", r.title()));
                case "general/loginphoneapp" -> loginPhone(str(b, "PhoneNumber"));
                case "general/verifyvalidation" -> verify(b);
                case "users/setusersaccount" -> {
                    User u = user("-11");
                    u.name = str(b, "Fisrname").trim();
                    u.family = str(b, "Lastname").trim();
                    u.gender = num(b.get("GenderId"));
                    if (num(b.get("CityId")) > 0) u.cityId = num(b.get("CityId"));
                    yield "200";
                }
                case "users/getmytickets" -> myTickets(user("-11"), arg(a, 0), arg(a, 1));
                case "users/ticketsupport" -> ticket(user("-11"), str(b, "SupportText"));
                case "users/settingsuser" -> {
                    User u = user("-11");
                    if (str(b, "Section").equals("delete_support")) tickets.removeIf(t -> t.user == u);
                    else u.settings.put(str(b, "Section"), str(b, "Value"));
                    yield "200";
                }
                case "users/expertitems" -> m("experts", map(page(filter(experts, e -> e.city == arg(a, 0)),
                        arg(a, 1), arg(a, 2)), this::expertRow));
                case "users/expertslist" -> m("experts", map(page(filter(experts, e -> e.city == num(b.get("CityId"))
                        && skill(e, str(b, "SubCode")) != null), num(b.get("Skip")), num(b.get("Take"))), this::expertRow));
                case "users/getexpertpage" -> expertPage(expert(a));
                case "users/getcontactsdetail" -> {
                    user("-11");
                    Expert e = expert(a);
                    if (e == null) yield "-2";
                    List<Object> shared = new ArrayList<>(), values = new ArrayList<>();
                    for (String c : e.contacts) {
                        shared.add(c != null);
                        values.add(c == null ? "" : c);
                    }
                    yield m("contacts", shared, "values", values);
                }
                case "users/getsampleworkimages" -> {
                    Expert e = expertById(arg(a, 0));
                    yield e == null ? "-17" : map(e.samples, s -> m("imageUrl", img(s)));
                }
                case "users/getstatereviews" -> stateReviews(expert(a));
                case "users/getreviewfreelancer" -> reviews(expert(a));
                case "users/reportfreelancer" -> report(user("-11"), b);
                case "users/getquestions" -> questionsOf(a.length > 0 ? a[0] : "");
                case "users/uploadfiles" -> upload(user("-13"), str(b, "FileCode"));
                case "users/servicerequest" -> newRequest(user("-11"), b, false);
                case "users/directrequest" -> newRequest(user("-11"), b, true);
                case "users/getoffernotifs" -> offerNotifs(user("-11"), arg(a, 0), arg(a, 1));
                case "users/getmyrequests" -> myRequests(user("-11"), arg(a, 0), arg(a, 1));
                case "users/getoffersrequest" -> {
                    Request r = requestOf(user("-11"), a.length > 0 ? a[0] : "");
                    if (r == null) yield "-5";
                    List<Offer> os = filter(offers, o -> o.request == r);
                    yield os.isEmpty() ? "-17" : map(os, o -> offerRow(o, o.id));
                }
                case "users/getdetialrequest" -> requestDetails(requestOf(user("-13"), a.length > 0 ? a[0] : ""));
                case "users/selectoffer" -> selectOffer(user("-13"), b, true);
                case "users/selectwithoutadress" -> selectOffer(user("-13"), b, false);
                case "users/setstatusorder" -> {
                    Request r = requestOf(user("-13"), str(b, "requestNo"));
                    int status = num(b.get("status"));
                    if (r == null) yield "-2";
                    if (status != 1 && status != 9 && status != 10) yield "-7";
                    r.status = status;
                    yield "200";
                }
                case "users/getexpertchosic" -> {
                    Request r = requestOf(user("-13"), a.length > 0 ? a[0] : "");
                    yield r == null ? "-2" : r.chosen == null ? "-17" : offerRow(r.chosen, r.chosen.expert.id);
                }
                case "users/ratetoexpert" -> rate(user("-11"), b);
                default -> null;
            };
        } catch (Bare bare) {
            return bare.code;
        }
    }

    // ---- Log in and profile
    private String loginPhone(String phone) {
        if (!phone.matches("09\\d{9}")) return "-5";
        List<Long> times = codeTimes.computeIfAbsent(phone, k -> new ArrayList<>());
        times.removeIf(t -> t < System.currentTimeMillis() - 3600_000);
        if (times.size() >= 5) return "-19";
        times.add(System.currentTimeMillis());
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        // The code goes only to standard output, and to in-process tests through codeFor; no
        // message is sent to the phone.
        System.out.println("Login code for " + phone + ": " + code);
        return "200";
    }

    private Object verify(Map<String, Object> b) {
        String phone = str(b, "PhoneNumber");
        String code = codes.get(phone);
        if (code == null) return "-5";
        if (!code.equals(str(b, "VerifyCode").trim())) return "-3";
        codes.remove(phone);
        User u = users.computeIfAbsent(phone, k -> new User());
        u.phone = phone;
        if (u.cityId == 0) u.cityId = num(b.get("CityId"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        // The app reads the profile only when the body mentions "firstname".
        if (u.name.isEmpty()) return m("token", token, "isFreeln", false);
        City city = find(cities, c -> c.id() == u.cityId);
        return m("token", token, "isFreeln", false, "firstname", u.name, "lastname", u.family,
                "gender", u.gender, "cityId", u.cityId, "cityName", city == null ? "" : city.name());
    }

    // ---- Support tickets
    private Object myTickets(User u, int skip, int take) {
        List<Ticket> mine = page(filter(tickets, t -> t.user == u), skip, take);
        if (mine.isEmpty()) return "-17";
        return map(mine, t -> m("id", String.valueOf(t.id), "supportText", t.text, "replayText", t.reply,
                "timeSupport", t.time, "dataSupport", t.date, "timeReplay", null, "dataReplay", null));
    }

    private String ticket(User u, String text) {
        if (text.isBlank()) return "-7";
        Ticket t = new Ticket();
        t.id = tickets.isEmpty() ? 1 : tickets.get(tickets.size() - 1).id + 1;
        t.user = u;
        t.text = text;
        t.date = now("yyyy/MM/dd");
        t.time = now("HH:mm");
        tickets.add(t);
        return "200";
    }

    // ---- Specialists
    private Map<String, Object> expertRow(Expert e) {
        // The distance is a fixed 0.0 for every specialist; no location of the user or the
        // specialist is used.
        return m("id", e.id, "name", e.name, "uniqueId", e.uniqueId, "expertise", expertise(e), "rate", rate(e),
                "numRate", ratingsOf(e).size(), "bio", e.about, "imageUrl", img("e" + e.id),
                "identity", e.identity, "certificate", e.certificate, "distance", 0.0);
    }

    private Object expertPage(Expert e) {
        if (e == null) return "-2";
        List<String> names = new ArrayList<>(), subcodes = new ArrayList<>();
        for (Skill s : e.skills) {
            subcodes.add(s.subcode());
            names.add(subtaskName(s.subcode()));
        }
        return m("id", e.id, "nameFreeln", e.name, "imageUrl", img("e" + e.id), "docUrl", "http://" + host + "/img",
                "identity", e.identity, "certificate", e.certificate, "clearance", e.clearance,
                "contacts", Arrays.stream(e.contacts).anyMatch(c -> c != null), "expertise", expertise(e),
                "rate", rate(e), "numRate", ratingsOf(e).size(), "phoneNumber", e.phone, "about", e.about,
                "subtasks", names, "subcodes", subcodes,
                "tags", map(filter(tags, t -> subcodes.contains(t.subcode())), Tag::title));
    }

    private Object stateReviews(Expert e) {
        if (e == null) return "-5";
        List<Rating> rs = ratingsOf(e);
        if (rs.isEmpty()) return "-17";
        int[] stars = new int[5];
        for (Rating r : rs) stars[Math.max(1, Math.min(5, (int) Math.round(r.score))) - 1]++;
        return m("totalRate", rate(e), "numScore", Arrays.stream(stars).boxed().toList());
    }

    private Object reviews(Expert e) {
        if (e == null) return "-2";
        List<Rating> rs = new ArrayList<>(ratingsOf(e));
        if (rs.isEmpty()) return "-17";
        Collections.reverse(rs);
        return map(rs, r -> m("username", r.user, "subtask", r.subtask, "comment", r.comment, "score", r.score,
                "insert_dt", solarHijri(r.date)));
    }

    /** A "yyyy/MM/dd" Gregorian day as the Solar Hijri "yyyy.MM.dd" that the comments list reads. */
    static String solarHijri(String gregorian) {
        String[] p = gregorian.split("/");
        int gy = toInt(p[0]), gm = toInt(p[1]), gd = toInt(p[2]);
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.ENGLISH, "%d.%02d.%02d", jy, jm, jd);
    }

    private String report(User u, Map<String, Object> b) {
        Expert e = expertById(num(b.get("freelnId")));
        if (e == null) return "-5";
        if (find(reports, r -> r.user == u && r.expert == e) != null) return "202";
        Report r = new Report();
        r.user = u;
        r.expert = e;
        r.reasonId = num(b.get("reportId"));
        r.comments = str(b, "comments");
        reports.add(r);
        return "200";
    }

    // ---- Sending a request
    private Object questionsOf(String subcode) {
        Subtask st = find(subtasks, s -> s.code().equalsIgnoreCase(subcode));
        if (st == null) return "-2";
        return m("subtitle", st.name(), "questions", map(filter(questions, q -> q.subcode().equals(st.code())),
                q -> m("questionId", q.id(), "title", q.title(), "require", q.require(), "otherCase", q.other(),
                        "type", q.type(), "subtitle", q.options())));
    }

    private String upload(User u, String fileCode) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(fileCode);
        } catch (IllegalArgumentException e) {
            return "-7";
        }
        if (bytes.length == 0) return "-7";
        int id = uploads.size() + 1;
        uploads.put(id, bytes);
        return String.valueOf(id);
    }

    private String newRequest(User u, Map<String, Object> b, boolean direct) {
        Subtask st = find(subtasks, s -> s.code().equals(str(b, "SubtaskCode")));
        int cityId = num(b.get("CityId"));
        Expert chosen = direct ? find(experts, e -> e.uniqueId.equals(str(b, "UniqueId"))) : null;
        if (st == null || find(cities, c -> c.id() == cityId) == null || direct && chosen == null) return "-7";
        Request r = new Request();
        r.id = requests.size() + 1;
        r.requestNo = String.valueOf(1000 + r.id);
        r.user = u;
        r.subcode = st.code();
        r.cityId = cityId;
        r.districtId = str(b, "DistrictId");
        r.partTime = num(b.get("PartTime"));
        r.describe = str(b, "Describe").trim();
        r.doneDate = str(b, "DoneDate");
        r.direct = direct ? chosen.uniqueId : null;
        List<?> ids = list(b.get("QuestionIds")), answers = list(b.get("ResponIds"));
        for (int i = 0; i < ids.size() && i < answers.size(); i++) r.answers.put(num(ids.get(i)), String.valueOf(answers.get(i)));
        for (Object id : list(b.get("FileIds"))) r.photos.add(num(id));
        requests.add(r);
        // Offers are not waited for. One is made at once for each specialist in the request's city
        // who has the subtask's skill, or only for the chosen specialist on a direct request. Its
        // type and price come from the seeded skill, or type 8 and price "0" when that specialist
        // lacks the skill.
        List<Expert> to = direct ? List.of(chosen) : filter(experts, e -> e.city == cityId && skill(e, r.subcode) != null);
        for (Expert e : to) {
            Skill s = skill(e, r.subcode);
            Offer o = new Offer();
            o.id = offers.size() + 1;
            o.request = r;
            o.expert = e;
            o.type = s == null ? 8 : s.type();
            o.price = s == null ? "0" : s.price();
            o.describe = e.name + " آماده انجام " + st.name() + " در تاریخ " + day(r.doneDate) + " است";
            o.date = now("yyyy/MM/dd HH:mm");
            offers.add(o);
        }
        r.status = to.isEmpty() ? 17 : 5;
        return "200";
    }

    /** The page (skip, take) of the user's offers, newest request first, grouped by request; "-17" if he has none. */
    private Object offerNotifs(User u, int skip, int take) {
        List<Offer> mine = new ArrayList<>();
        for (Request r : newestFirst(u)) mine.addAll(filter(offers, o -> o.request == r));
        if (mine.isEmpty()) return "-17";
        List<List<Object>> perRequest = new ArrayList<>();
        Request last = null;
        for (Offer o : page(mine, skip, take)) {
            if (o.request != last) perRequest.add(new ArrayList<>());
            last = o.request;
            perRequest.get(perRequest.size() - 1).add(m("id", o.id, "rerequestNo", last.requestNo,
                    "requestTitle", subtaskName(last.subcode), "nameFreeln", o.expert.name, "dateOffer", o.date));
        }
        return perRequest;
    }

    // ---- My requests, offers, choice, feedback
    private Object myRequests(User u, int skip, int take) {
        return map(page(newestFirst(u), skip, take), r -> m("id", r.id, "requestNo", r.requestNo,
                "requestTaskName", subtaskName(r.subcode), "status", r.status, "doneDate", day(r.doneDate),
                "numberOffers", filter(offers, o -> o.request == r).size(), "partTime", r.partTime,
                "uniqueFreeln", r.chosen != null ? r.chosen.expert.uniqueId : r.direct != null ? r.direct : ""));
    }

    private Map<String, Object> offerRow(Offer o, int id) {
        Expert e = o.expert;
        return m("id", id, "uniqueFreeln", e.uniqueId, "imageUrl", img("e" + e.id), "phoneFreeln", e.phone,
                "nameFreeln", e.name, "rateFreeln", rate(e), "numRate", ratingsOf(e).size(), "type", o.type,
                "price", o.price, "describe", o.describe, "chatId", e.id);
    }

    private Object requestDetails(Request r) {
        if (r == null) return "-2";
        List<Object> rows = new ArrayList<>();
        r.answers.forEach((id, answer) -> {
            Question q = find(questions, x -> x.id() == id);
            rows.add(m("title", q == null ? "سوال " + id : q.title(), "respo", answer));
        });
        return m("subtask", subtaskName(r.subcode), "doneDate", day(r.doneDate), "partDone", r.partTime,
                "adress", r.address, "detials", rows, "describe", r.describe);
    }

    private String selectOffer(User u, Map<String, Object> b, boolean withAddress) {
        Offer o = find(offers, x -> x.id == num(b.get("OfferId")));
        if (o == null || o.request.user != u) return "-2";
        Request r = o.request;
        if (r.status != 5 && r.status != 13 && r.status != 17) return "-7";
        r.chosen = o;
        r.status = 7;
        if (withAddress) {
            r.address = str(b, "Address");
            r.addressDesc = str(b, "Describe");
            r.lat = dbl(b.get("LatLoc"));
            r.lng = dbl(b.get("LongLoc"));
        }
        return "200";
    }

    private String rate(User u, Map<String, Object> b) {
        Request r = requestOf(u, str(b, "Rqno"));
        if (r == null || r.chosen == null) return "-5";
        if (find(ratings, x -> r.requestNo.equals(x.requestNo)) != null) return "202";
        Rating x = new Rating();
        x.expert = r.chosen.expert;
        x.requestNo = r.requestNo;
        x.user = (u.name + " " + u.family).isBlank() ? "کاربر" : (u.name + " " + u.family).trim();
        x.subtask = subtaskName(r.subcode);
        x.score = dbl(b.get("score"));
        x.comment = str(b, "comments");
        x.feedbacks = map(list(b.get("feedbacks")), BackendServer::num);
        x.date = now("yyyy/MM/dd");
        ratings.add(x);
        r.status = 11;
        return "200";
    }

    // ---- Lookups
    private Expert expertById(int id) {
        return find(experts, e -> e.id == id);
    }

    private Expert expert(String[] a) {
        return a.length == 0 ? null : find(experts, e -> e.uniqueId.equals(a[0]));
    }

    private static Skill skill(Expert e, String subcode) {
        return find(e.skills, s -> s.subcode().equals(subcode));
    }

    private String subtaskName(String code) {
        Subtask s = find(subtasks, x -> x.code().equals(code));
        return s == null ? code : s.name();
    }

    private String expertise(Expert e) {
        return String.join("، ", map(e.skills, s -> subtaskName(s.subcode())));
    }

    private List<Rating> ratingsOf(Expert e) {
        return filter(ratings, r -> r.expert == e);
    }

    private double rate(Expert e) {
        List<Rating> rs = ratingsOf(e);
        return rs.isEmpty() ? 0.0 : Math.round(rs.stream().mapToDouble(r -> r.score).average().orElse(0) * 10) / 10.0;
    }

    private Request requestOf(User u, String requestNo) {
        return find(requests, r -> r.user == u && r.requestNo.equals(requestNo));
    }

    private List<Request> newestFirst(User u) {
        List<Request> mine = filter(requests, r -> r.user == u);
        Collections.reverse(mine);
        return mine;
    }

    /** The day part of a "yyyy.MM.dd HH:mm:ss" date as the app sends it. */
    private static String day(String doneDate) {
        return doneDate.split(" ")[0];
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    // ---- Images
    private String img(String name) {
        return "http://" + host + "/img/" + name;
    }

    /** Uploads are "u<id>"; seed images (and task icons) are drawn once, one solid colour each. */
    private synchronized byte[] image(String name) {
        if (name.matches("u\\d+")) return uploads.get(Integer.parseInt(name.substring(1)));
        if (!seedImages.contains(name) && !name.matches("t\\d+")) return null;
        return drawn.computeIfAbsent(name, n -> {
            BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            // Each drawn image is a plain 48 by 48 square of one colour, its hue taken from the
            // name's hash, so the same name always gets the same picture.
            int rgb = Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) picture.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- Small helpers
    static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static <T> List<T> filter(List<T> list, Predicate<T> keep) {
        return new ArrayList<>(list.stream().filter(keep).toList());
    }

    static <T, R> List<R> map(List<T> list, Function<T, R> f) {
        return new ArrayList<>(list.stream().map(f).toList());
    }

    static <T> T find(List<T> list, Predicate<T> match) {
        return list.stream().filter(match).findFirst().orElse(null);
    }

    static <T> List<T> page(List<T> list, int skip, int take) {
        int from = Math.max(0, Math.min(skip, list.size()));
        return new ArrayList<>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, take)))));
    }

    static int arg(String[] a, int i) {
        return i < a.length ? num(a[i]) : -1;
    }

    static int toInt(String s) {
        return Integer.parseInt(s.trim());
    }

    static int num(Object o) {
        return (int) dbl(o);
    }

    static double dbl(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Map<String, Object> b, String key) {
        Object v = b.get(key);
        return v == null ? "" : v.toString();
    }

    static List<?> list(Object o) {
        return o instanceof List<?> l ? l : List.of();
    }

    /** A small JSON reader (to Map, List, String, Long, Double, Boolean, null) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text) {
            Object v = new Json(text).value();
            if (!(v instanceof Map)) throw new IllegalArgumentException("not a JSON object: " + text);
            return (Map<String, Object>) v;
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length()) throw new IllegalArgumentException("JSON ends early");
            return s.charAt(i);
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                if (peek() == '}') {
                    i++;
                    return map;
                }
                do {
                    peek();
                    String key = string();
                    if (peek() != ':') throw new IllegalArgumentException("':' expected at " + i);
                    i++;
                    map.put(key, value());
                } while (next('}'));
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                if (peek() == ']') {
                    i++;
                    return list;
                }
                do list.add(value()); while (next(']'));
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        /** After an element: true on ',', false on the closing character. */
        private boolean next(char close) {
            char c = peek();
            i++;
            if (c == ',') return true;
            if (c == close) return false;
            throw new IllegalArgumentException("',' or '" + close + "' expected at " + (i - 1));
        }

        private String string() {
            if (s.charAt(i) != '"') throw new IllegalArgumentException("string expected at " + i);
            StringBuilder sb = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                c = s.charAt(++i);
                switch (c) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    default -> sb.append(c);
                }
            }
            i++;
            return sb.toString();
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o instanceof Map<?, ?> map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (o instanceof List<?> list) {
                sb.append('[');
                for (int k = 0; k < list.size(); k++) {
                    if (k > 0) sb.append(',');
                    write(list.get(k), sb);
                }
                sb.append(']');
            } else if (o instanceof String str) {
                sb.append('"');
                for (char c : str.toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(o); // Number, Boolean or null
            }
        }
    }
}
