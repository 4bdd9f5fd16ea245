/*
 * Volley request that POSTs text fields and files as one multipart/form-data body and hands the
 * response text to a listener. Constructors collect part names and files in two parallel lists
 * through addFile. getBody then writes each param as a text part, each file as a binary part in
 * the order added, and the closing boundary. parseNetworkResponse decodes the reply using the
 * response's charset, and deliverResponse passes that string to the listener.
 */
package com.obrilin.quhecha.http.File;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传文件的请求：multipart/form-data，文本字段在前，文件在后
 */
public class MultipartRequest extends Request<String> {
    /**
     * Fixed once per process when the class loads; no field value or file content may contain this
     * text, or the server splits the body in the wrong places.
     */
    private static final String BOUNDARY = "----QuhechaFormBoundary" + System.currentTimeMillis();

    private final Response.Listener<String> mListener;
    private final Map<String, String> mParams;
    /**
     * mPartNames and mFiles are parallel: entry i of one belongs to entry i of the other, and
     * addFile is the only place that appends, which keeps them the same length.
     */
    private final List<String> mPartNames = new ArrayList<String>();
    private final List<File> mFiles = new ArrayList<File>();

    /**
     * 上传一个文件
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        addFile(filePartName, file);
    }

    /**
     * 同一字段上传多个文件
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        // The list itself must not be null; null entries are skipped by addFile.
        for (File file : files) {
            addFile(filePartName, file);
        }
    }

    /**
     * 多个文件，另加三张单独的图片（路径为空表示没有）
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, String namePartOne, String pathOne,
                            String namePartTwo, String pathTwo, String namePartThree, String pathThree,
                            Map<String, String> params) {
        this(url, listener, errorListener, filePartName, files, params);
        // Paths must be non-null; an empty path adds no part. For example pathTwo "" adds only
        // parts one and three, after all files from the list.
        addFile(namePartOne, pathOne.isEmpty() ? null : new File(pathOne));
        addFile(namePartTwo, pathTwo.isEmpty() ? null : new File(pathTwo));
        addFile(namePartThree, pathThree.isEmpty() ? null : new File(pathThree));
    }

    private void addFile(String partName, File file) {
        if (file != null) {
            mPartNames.add(partName);
            mFiles.add(file);
        }
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // Each text part is the delimiter, a disposition header, a blank line, the
                    // value and CRLF; the key is inserted without escaping.
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    // A null value is written as the text "null" by string concatenation.
                    write(out, entry.getValue() + "\r\n");
                }
            }
            for (int i = 0; i < mFiles.size(); i++) {
                File file = mFiles.get(i);
                // filename is the file's own name, and every file part is sent as
                // application/octet-stream whatever its content.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mPartNames.get(i)
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closing in finally releases the file even when a read fails partway.
                    in.close();
                }
                // The CRLF ending the file data must come before the next delimiter, or the bytes
                // would merge with it.
                write(out, "\r\n");
            }
            // The closing delimiter ends with "--", which marks the last part.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // AuthFailureError is the checked exception getBody may throw, so I/O failures such as
            // a missing file are rethrown as it with their message.
            throw new AuthFailureError(e.getMessage());
        }
        // The whole body, files included, is held in memory, so its size grows with the total size
        // of the files.
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset uses the Content-Type charset and falls back to ISO-8859-1 when the
            // header names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Only reached for an unknown charset name; the platform default charset is used then.
            parsed = new String(response.data);
        }
        // Cache headers from the response decide how Volley may cache this result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
