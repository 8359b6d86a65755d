/*
 * Stand-in for the app's server (part of vipserver.StubServer): one parsed HTTP request.
 * Reads the query string, application/x-www-form-urlencoded and multipart/form-data bodies
 * (as android-async-http sends them) into text parameters and uploaded files.
 */
package vipserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parses one raw request into a path and parameters: an absolute-form target is cut down to its
 * path, runs of slashes collapse to one, and query and form pairs are URL-decoded. A multipart
 * part with a filename goes to files, and any other named part goes to params. The query is parsed
 * first, so a body field with the same name overwrites the query value. Parts without a header
 * block or a name are skipped rather than rejected.
 */
final class Req {

    /** One uploaded file of a multipart body. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    /** header names in lower case */
    final Map<String, String> headers;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

    /** user id the token header belongs to (null = none / unknown), set by the server */
    String userId;
    /** token to send back in the "token" response header (login replies) */
    String replyToken;

    Req(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.headers = headers;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        this.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        if (q >= 0) {
            parseForm(target.substring(q + 1));
        }
        String type = header("content-type");
        if (body != null && body.length > 0) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/")) {
                parseMultipart(body, boundaryOf(type));
            } else if (lower.isEmpty() && body.length > 2 && body[0] == '-' && body[1] == '-') {
                // multipart entity posted without a content type: the first line is the boundary
                int eol = indexOf(body, new byte[]{'\r', '\n'}, 0);
                if (eol > 2) {
                    parseMultipart(body, new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1));
                }
            } else if (lower.isEmpty() || lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /** text parameter, "" when absent */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** positive int parameter, def when absent or not a number */
    int i(String name, int def) {
        try {
            int v = Integer.parseInt(p(name));
            // Zero and negative numbers also fall back to def, so i("page", 1) on "0" returns 1.
            return v > 0 ? v : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // URLDecoder turns "+" into a space, as form encoding requires; a pair whose
                // percent escapes fail to decode is stored raw instead.
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                params.put(k, v);
            }
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = t.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the boundary ends the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // the CRLF before the next boundary belongs to the delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        int dataStart = headEnd + 4;
        String name = null;
        String fileName = null;
        String type = "application/octet-stream";
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            files.put(name, new Upload(fileName, type, data));
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** value of attribute a="..." in a Content-Disposition line (null when absent) */
    private static String attr(String line, String a) {
        String lower = line.toLowerCase(Locale.ROOT);
        int from = 0;
        while (true) {
            int i = lower.indexOf(a + "=", from);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ' ' : lower.charAt(i - 1);
            from = i + 1;
            if (before != ' ' && before != ';') {
                continue; // "filename=" when looking for "name="
            }
            int v = i + a.length() + 1;
            if (v < line.length() && line.charAt(v) == '"') {
                int close = line.indexOf('"', v + 1);
                return close < 0 ? line.substring(v + 1) : line.substring(v + 1, close);
            }
            int semi = line.indexOf(';', v);
            return (semi < 0 ? line.substring(v) : line.substring(v, semi)).trim();
        }
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
