/*
 * Answers six ranking paths from in-memory state that they share. Ranking uploads append to wins,
 * which feed both the defeat rate and six boards (three kinds, each with and without the three
 * flag). Nickname changes fill names, and each count upload replaces that player's row in counts,
 * which medalLists sorts per reward. Any other path gets 404; a missing or non-numeric number
 * parameter throws, and StandInServer turns that into a 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the daily-challenge rank server, in the formats NetUtil's top comment gives. It
 * keeps what is uploaded in memory and answers from it.
 */
public class RankService implements StandInServer.Service {

    private static final String[] BOARDS = {"Highest score", "First game", "Minimum movement"};

    /** One uploaded daily win. */
    private static class Win {
        String uid;
        int score, moves, time, date;
        boolean three;
    }

    private final List<Win> wins = new ArrayList<Win>();
    private final Map<String, String> names = new HashMap<String, String>();
    /** uid -> medal, diamond, crown and cup counts, then the upload date; in first-upload order. */
    private final Map<String, String[]> counts = new LinkedHashMap<String, String[]>();

    @Override
    public void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String uid = p.get("uid");
        String json;
        if (path.equals("/solitaire/ranking/upload")) {
            Win w = new Win();
            w.uid = uid;
            w.score = Integer.parseInt(p.get("score"));
            w.moves = Integer.parseInt(p.get("moves"));
            w.time = Integer.parseInt(p.get("time"));
            w.three = Boolean.parseBoolean(p.get("isThree"));
            w.date = Integer.parseInt(p.get("SEARCH_DATE"));
            wins.add(w);
            json = "{\"result\":true,\"defeatRate\":\"" + Math.round(defeatRate(uid, w.date)) + "\"}";
        } else if (path.equals("/solitaire/ranking/personage")) {
            Double rate = defeatRate(uid, Integer.parseInt(p.get("SEARCH_DATE")));
            json = rate == null ? "{}" : "{\"defeatRate\":" + rate + "}";
        } else if (path.equals("/solitaire/ranking/list")) {
            json = rankLists(uid, Integer.parseInt(p.get("SEARCH_DATE")), Integer.parseInt(p.get("count")));
        } else if (path.equals("/solitaire/nickname/modify")) {
            names.put(uid, p.get("name"));
            json = "{\"result\":true}";
        } else if (path.equals("/solitaire/dailychallenge/upload_count")) {
            counts.put(uid, new String[]{p.get("medal"), p.get("diamond"), p.get("crown"), p.get("cup"),
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date())});
            json = "{\"result\":true}";
        } else if (path.equals("/solitaire/dailychallenge/list")) {
            json = medalLists();
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.sendJson(exchange, json);
    }

    /** Each player's best win of board kind (0..2) on date, best first; ties keep upload order. */
    private List<Win> board(final int kind, int date, boolean three) {
        List<Win> board = new ArrayList<Win>();
        Map<String, Integer> at = new HashMap<String, Integer>();
        for (Win w : wins) {
            if (w.date != date || w.three != three) {
                continue;
            }
            Integer i = at.get(w.uid);
            if (i == null) {
                at.put(w.uid, board.size());
                board.add(w);
            } else if (kind == 0 && w.score > board.get(i).score || kind == 2 && w.moves < board.get(i).moves) {
                board.set(i, w);
            }
        }
        Collections.sort(board, new Comparator<Win>() {
            @Override
            public int compare(Win a, Win b) {
                return kind == 2 ? a.moves - b.moves : b.score - a.score;
            }
        });
        return board;
    }

    /** The share of the day's other players whose best score is below uid's; null if uid has none. */
    private Double defeatRate(String uid, int date) {
        Map<String, Integer> best = new HashMap<String, Integer>();
        for (Win w : wins) {
            if (w.date == date && (!best.containsKey(w.uid) || best.get(w.uid) < w.score)) {
                best.put(w.uid, w.score);
            }
        }
        Integer mine = best.get(uid);
        if (mine == null) {
            return null;
        }
        int beaten = 0;
        for (int score : best.values()) {
            if (score < mine) {
                beaten++;
            }
        }
        // If uid is the day's only scorer, this gives 100; with best scores 50, 80 and 120 and uid
        // at 80, it gives 100 * 1 / 2 = 50. The three flag is not considered here.
        return best.size() == 1 ? 100.0 : 100.0 * beaten / (best.size() - 1);
    }

    private String rankLists(String uid, int date, int count) {
        StringBuilder json = new StringBuilder("{\"lists\":[");
        for (int t = 0; t < 6; t++) {
            List<Win> board = board(t % 3, date, t >= 3);
            int rank = 0;
            StringBuilder records = new StringBuilder();
            for (int i = 0; i < board.size(); i++) {
                Win w = board.get(i);
                if (w.uid.equals(uid)) {
                    rank = i + 1;
                }
                if (i < count) {
                    records.append(i == 0 ? "" : ",").append("{\"uid\":").append(quote(w.uid))
                            .append(",\"name\":").append(quote(name(w.uid))).append(",\"score\":").append(w.score)
                            .append(",\"moves\":").append(w.moves).append(",\"time\":").append(w.time).append('}');
                }
            }
            json.append(t == 0 ? "" : ",").append("{\"type\":\"").append(BOARDS[t % 3]).append(t >= 3 ? " three" : "")
                    .append("\",\"rank\":").append(rank).append(",\"records\":[").append(records).append("]}");
        }
        return json.append("]}").toString();
    }

    /** ListType "1".."4": the players with a medal, diamond, crown or cup, most first. */
    private String medalLists() {
        StringBuilder json = new StringBuilder("{\"lists\":[");
        for (int t = 0; t < 4; t++) {
            final int type = t;
            List<Map.Entry<String, String[]>> list = new ArrayList<Map.Entry<String, String[]>>();
            for (Map.Entry<String, String[]> e : counts.entrySet()) {
                if (Integer.parseInt(e.getValue()[t]) > 0) {
                    list.add(e);
                }
            }
            Collections.sort(list, new Comparator<Map.Entry<String, String[]>>() {
                @Override
                public int compare(Map.Entry<String, String[]> a, Map.Entry<String, String[]> b) {
                    return Integer.parseInt(b.getValue()[type]) - Integer.parseInt(a.getValue()[type]);
                }
            });
            json.append(t == 0 ? "" : ",").append("{\"ListType\":\"").append(t + 1).append("\",\"records\":[");
            for (int i = 0; i < list.size(); i++) {
                Map.Entry<String, String[]> e = list.get(i);
                json.append(i == 0 ? "" : ",").append("{\"uid\":").append(quote(e.getKey()))
                        .append(",\"name\":").append(quote(name(e.getKey()))).append(",\"time\":\"")
                        .append(e.getValue()[4]).append("\",\"reward\":").append(e.getValue()[t]).append('}');
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    /** The renamed name, else the uid. */
    private String name(String uid) {
        return names.containsKey(uid) ? names.get(uid) : uid;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
