/*
 * Stand-in for the sign-in and translation XML-RPC service (/wordpress/xmlrpc.php): foreui.connect
 * accepts the one user the server is started with and refuses others, foreui.reconnect renews a
 * session it handed out; the translation calls keep what they are sent (per entry key, language and
 * country), who sent it and who uses it. A user's points are the uses of their translations.
 */
package onlineserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import onlineserver.XmlRpcCodec.Fault;

class ConnectService {

    private static final String UID = "1";

    private final String user;
    private final String password;
    private final Map<String, String> sessions = new HashMap<String, String>(); // sid -> uid
    private final List<Map<String, String>> translations = new ArrayList<Map<String, String>>();
    private final Map<String, String> used = new HashMap<String, String>(); // uid/msgid/language/country -> id

    ConnectService(String user, String password) {
        this.user = user;
        this.password = password;
    }

    synchronized Object call(String method, Object[] p) throws Fault {
        switch (method) {
            case "foreui.connect":
                if (!user.equals(String.valueOf(p[1])) || !password.equals(String.valueOf(p[2]))) {
                    throw new Fault(403, "Invalid user name or password.");
                }
                return session(UID);
            case "foreui.reconnect":
                return session(uid(p[1], null));
            case "foreui.get.translations": {
                uid(p[1], p[2]);
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> t : translations) {
                    if (t.get("msgid").equals(p[3]) && t.get("language").equals(p[5]) && t.get("country").equals(p[6])) {
                        list.add(t);
                    }
                }
                return list;
            }
            case "foreui.submit.translation": {
                String uid = uid(p[1], p[2]);
                Map<String, String> t = new LinkedHashMap<String, String>();
                t.put("id", String.valueOf(translations.isEmpty() ? 1
                        : Integer.parseInt(translations.get(translations.size() - 1).get("id")) + 1));
                t.put("uid", uid);
                t.put("msgid", String.valueOf(p[3]));
                t.put("msgid_hash", String.valueOf(p[4]));
                t.put("language", String.valueOf(p[5]));
                t.put("country", String.valueOf(p[6]));
                t.put("translation", String.valueOf(p[7]));
                translations.add(t);
                return 1;
            }
            case "foreui.update.translation": {
                Map<String, String> t = own(uid(p[1], p[2]), p[3]);
                if (t == null) {
                    return "not a translation of yours";
                }
                t.put("translation", String.valueOf(p[4]));
                return 1;
            }
            case "foreui.use.translation": {
                // (id, id) uses translation id for its entry; (id, -1) stops using it.
                String uid = uid(p[1], p[2]);
                Map<String, String> t = find(String.valueOf("-1".equals(String.valueOf(p[4])) ? p[3] : p[4]));
                if (t == null) {
                    return "unknown translation";
                }
                String key = uid + "/" + t.get("msgid") + "/" + t.get("language") + "/" + t.get("country");
                if ("-1".equals(String.valueOf(p[4]))) {
                    used.remove(key, t.get("id"));
                } else {
                    used.put(key, t.get("id"));
                }
                return 1;
            }
            case "foreui.delete.translation": {
                Map<String, String> t = own(uid(p[1], p[2]), p[3]);
                if (t == null) {
                    return "not a translation of yours";
                }
                translations.remove(t);
                used.values().remove(t.get("id"));
                return 1;
            }
            default:
                throw new Fault(-32601, "Unknown method " + method);
        }
    }

    private Map<String, Object> session(String uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, uid);
        int points = 0;
        for (Map<String, String> t : translations) {
            if (t.get("uid").equals(uid)) {
                points += java.util.Collections.frequency(used.values(), t.get("id"));
            }
        }
        return CommunityService.map("sid", sid, "uid", uid, "points", points);
    }

    /** The user of a session handed out; when uid is given it must be that user. */
    private String uid(Object sid, Object uid) throws Fault {
        String owner = sessions.get(String.valueOf(sid));
        if (owner == null || (uid != null && !owner.equals(String.valueOf(uid)))) {
            throw new Fault(401, "Invalid session, please log in again.");
        }
        return owner;
    }

    private Map<String, String> find(String id) {
        for (Map<String, String> t : translations) {
            if (t.get("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Map<String, String> own(String uid, Object id) {
        Map<String, String> t = find(String.valueOf(id));
        return t != null && t.get("uid").equals(uid) ? t : null;
    }
}
