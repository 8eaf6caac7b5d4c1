/*
 * Stand-in for the community site's XML-RPC service (<base>/services/xmlrpc) and its pages: users
 * (the one the server is started with and those registered through user.save), sessions, uploaded
 * files (written below the server's folder and served back), resource nodes, comments, download
 * counts and votes; a user's points are 10 per resource and 2 per comment. Everything but the files
 * lives as long as the process.
 */
package onlineserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import onlineserver.XmlRpcCodec.Fault;

class CommunityService {

    static final String FILES = "sites/default/files/";

    private final File folder;
    private final Map<String, String[]> users = new LinkedHashMap<String, String[]>(); // name -> {uid, password, mail}
    private final Map<String, String> sessions = new HashMap<String, String>(); // sessid -> uid ("0" anonymous)
    private final List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
    private final List<Map<String, String>> nodes = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    private final Set<String> votes = new HashSet<String>();

    CommunityService(String user, String password, File folder) {
        this.folder = folder;
        users.put(user, new String[] { "1", password, "" });
    }

    synchronized Object call(String method, Object[] p) throws Fault {
        switch (method) {
            case "system.connect":
                return map("sessid", newSession("0"));
            case "user.login": {
                String[] user = users.get(String.valueOf(p[1]));
                if (user == null || !user[1].equals(String.valueOf(p[2]))) {
                    throw new Fault(1, "Wrong username or password.");
                }
                return map("sessid", newSession(user[0]), "user", map("uid", user[0], "name", p[1]));
            }
            case "user.logout":
                return sessions.remove(String.valueOf(p[0])) != null;
            case "user.get": {
                String uid = user(p[0]);
                if (!uid.equals(String.valueOf(p[1]))) {
                    throw new Fault(3, "Access denied.");
                }
                return map("uid", uid, "name", name(uid), "mail", users.get(name(uid))[2]);
            }
            case "user.save": {
                Map<?, ?> data = (Map<?, ?>) p[1];
                String name = String.valueOf(data.get("name")).trim();
                if (name.isEmpty() || users.containsKey(name)) {
                    throw new Fault(4, "The name " + name + " is already taken or empty.");
                }
                String uid = String.valueOf(users.size() + 1);
                users.put(name, new String[] { uid, String.valueOf(data.get("pass")), String.valueOf(data.get("mail")) });
                return uid;
            }
            case "userpoints.get": {
                user(p[0]);
                int points = 0;
                for (Map<String, String> node : nodes) {
                    points += node.get("uid").equals(String.valueOf(p[1])) ? 10 : 0;
                }
                for (Map<String, String> comment : comments) {
                    points += comment.get("comments_uid").equals(String.valueOf(p[1])) ? 2 : 0;
                }
                return map("points", points);
            }
            case "file.save":
                return saveFile(loggedIn(p[0]), (Map<?, ?>) p[1]);
            case "file.get": {
                user(p[0]);
                int fid = Integer.parseInt(String.valueOf(p[1]));
                if (fid < 1 || fid > files.size()) {
                    throw new Fault(5, "No file " + fid + ".");
                }
                return files.get(fid - 1);
            }
            case "node.save":
                return saveNode(loggedIn(p[0]), (Map<?, ?>) p[1]);
            case "comment.save": {
                String uid = loggedIn(p[0]);
                Map<?, ?> data = (Map<?, ?>) p[1];
                node(String.valueOf(data.get("nid")));
                Map<String, String> comment = new LinkedHashMap<String, String>();
                comment.put("cid", String.valueOf(comments.size() + 1));
                comment.put("nid", String.valueOf(data.get("nid")));
                comment.put("comments_uid", uid);
                comment.put("comments_name", name(uid));
                comment.put("comments_comment", String.valueOf(data.get("comment")));
                comment.put("comments_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                comment.put("comments_status", "0");
                comments.add(comment);
                return comment.get("cid");
            }
            case "views.get":
                user(p[0]);
                return view(String.valueOf(p[1]), (List<?>) p[3], ((Number) p[4]).intValue(), ((Number) p[5]).intValue());
            default:
                throw new Fault(-32601, "Unknown method " + method);
        }
    }

    /** dlcounter.php: one more download of the resource stored at the given path. */
    synchronized String countDownload(String path) {
        for (Map<String, String> node : nodes) {
            if (node.get("node_data_field_resource_type_field_resource_file_value").equals(path)) {
                increment(node, "node_data_field_downloads_field_downloads_value");
                return "ok";
            }
        }
        return "unknown file";
    }

    /** vote.php: one vote of a user for a node, once. */
    synchronized String vote(String nid, String uid) {
        if (uid == null || uid.isEmpty() || !users.containsKey(name(uid))) {
            return "not logged in";
        }
        Map<String, String> node;
        try {
            node = node(nid);
        } catch (Fault f) {
            return "unknown node";
        }
        if (!votes.add(nid + "/" + uid)) {
            return "already voted";
        }
        increment(node, "node_data_field_downloads_field_votes_value");
        return "ok";
    }

    /** preview/?file=: a page naming the uploaded resource, its node and a link to the file. */
    synchronized String preview(String path) {
        for (Map<String, String> node : nodes) {
            if (node.get("node_data_field_resource_type_field_resource_file_value").equals(path)) {
                return "<html><head><title>" + XmlRpcCodec.escape(node.get("node_title")) + "</title></head><body><h1>"
                        + XmlRpcCodec.escape(node.get("node_title")) + "</h1><img src=\"/"
                        + XmlRpcCodec.escape(node.get("node_data_field_resource_type_field_thumbnail_value")) + "\"><p>"
                        + node.get("node_revisions_body") + "</p><p><a href=\"/" + XmlRpcCodec.escape(path) + "\">"
                        + XmlRpcCodec.escape(path) + "</a></p></body></html>";
            }
        }
        return null;
    }

    /** The stored file below the server's folder for a path under sites/default/files/, or null. */
    File storedFile(String path) {
        File file = new File(folder, path);
        try {
            return path.startsWith(FILES) && file.getCanonicalPath().startsWith(new File(folder, FILES).getCanonicalPath())
                    ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private Object saveFile(String uid, Map<?, ?> data) throws Fault {
        String name = String.valueOf(data.get("filename"));
        String path = FILES + name(uid) + "/" + name;
        File file = storedFile(path);
        if (file == null || name.contains("/") || name.contains("\\")) {
            throw new Fault(6, "Bad file name " + name + ".");
        }
        Object content = data.get("file");
        byte[] bytes = content instanceof byte[] ? (byte[]) content
                : java.util.Base64.getMimeDecoder().decode(String.valueOf(content));
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new Fault(7, "Cannot store " + name + ": " + e.getMessage());
        }
        Map<String, Object> stored = new LinkedHashMap<String, Object>();
        stored.put("fid", String.valueOf(files.size() + 1));
        stored.put("uid", uid);
        stored.put("filename", name);
        stored.put("filepath", path);
        stored.put("filesize", String.valueOf(bytes.length));
        stored.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        files.add(stored);
        return stored.get("fid");
    }

    private Object saveNode(String uid, Map<?, ?> data) throws Fault {
        Map<String, String> node = new LinkedHashMap<String, String>();
        node.put("nid", String.valueOf(nodes.size() + 1));
        node.put("uid", uid);
        node.put("users_name", name(uid));
        node.put("node_title", String.valueOf(data.get("title")));
        node.put("node_revisions_body", String.valueOf(data.get("body")));
        node.put("node_created", String.valueOf(System.currentTimeMillis() / 1000));
        node.put("node_data_field_resource_type_field_resource_type_value", field(data, "field_resource_type"));
        node.put("node_data_field_resource_type_field_thumbnail_value", field(data, "field_thumbnail"));
        node.put("node_data_field_resource_type_field_resource_file_value", field(data, "field_resource_file"));
        node.put("node_data_field_downloads_field_downloads_value", "0");
        node.put("node_data_field_downloads_field_votes_value", "0");
        node.put("node_comment_statistics_comment_count", "0");
        nodes.add(node);
        return node.get("nid");
    }

    private List<Map<String, String>> view(String name, List<?> args, int offset, int limit) throws Fault {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (name.equals("comments_view")) {
            for (Map<String, String> comment : comments) {
                if (!args.isEmpty() && comment.get("nid").equals(String.valueOf(args.get(0)))) {
                    rows.add(comment);
                }
            }
        } else if (name.equals("resource_list") || name.startsWith("resource_view_")) {
            for (Map<String, String> node : nodes) {
                int count = 0;
                for (Map<String, String> comment : comments) {
                    count += comment.get("nid").equals(node.get("nid")) ? 1 : 0;
                }
                node.put("node_comment_statistics_comment_count", String.valueOf(count));
                rows.add(node);
            }
            String key = name.endsWith("_downloads") ? "node_data_field_downloads_field_downloads_value"
                    : name.endsWith("_votes") ? "node_data_field_downloads_field_votes_value"
                    : name.endsWith("_comments") ? "node_comment_statistics_comment_count" : "node_created";
            rows.sort(Comparator.comparing((Map<String, String> row) -> Long.parseLong(row.get(key)))
                    .thenComparing(row -> Integer.parseInt(row.get("nid"))).reversed());
        } else {
            throw new Fault(8, "No view " + name + ".");
        }
        return new ArrayList<Map<String, String>>(rows.subList(Math.min(offset, rows.size()),
                Math.min(rows.size(), offset + Math.max(0, limit))));
    }

    private Map<String, String> node(String nid) throws Fault {
        for (Map<String, String> node : nodes) {
            if (node.get("nid").equals(nid)) {
                return node;
            }
        }
        throw new Fault(9, "No node " + nid + ".");
    }

    private static String field(Map<?, ?> data, String name) {
        Object value = data.get(name);
        if (value instanceof List && !((List<?>) value).isEmpty()) {
            value = ((List<?>) value).get(0);
        }
        return String.valueOf(value instanceof Map ? ((Map<?, ?>) value).get("value") : value);
    }

    private static void increment(Map<String, String> node, String key) {
        node.put(key, String.valueOf(Integer.parseInt(node.get(key)) + 1));
    }

    private String newSession(String uid) {
        String sessid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessid, uid);
        return sessid;
    }

    private String user(Object sessid) throws Fault {
        String uid = sessions.get(String.valueOf(sessid));
        if (uid == null) {
            throw new Fault(2, "Invalid session.");
        }
        return uid;
    }

    private String loggedIn(Object sessid) throws Fault {
        String uid = user(sessid);
        if (uid.equals("0")) {
            throw new Fault(3, "Access denied: please log in.");
        }
        return uid;
    }

    private String name(String uid) {
        for (Map.Entry<String, String[]> user : users.entrySet()) {
            if (user.getValue()[0].equals(uid)) {
                return user.getKey();
            }
        }
        return "";
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return map;
    }
}
