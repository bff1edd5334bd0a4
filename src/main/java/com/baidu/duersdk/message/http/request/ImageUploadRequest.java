/*
 * Builds one upload request for a local image: createSendData reads the whole file into memory,
 * sends it as the raw POST body with the file name in the query string, and JsonDataParser turns
 * the reply into a JSONObject. The file is read in createSendData, not in the constructor, so what
 * is sent is the file as it stands when the data is built.
 */
package com.baidu.duersdk.message.http.request;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.message.http.parser.JsonDataParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;

/**
 * Posts an image file's bytes to /upload/image (its name as the "name" parameter); the reply's
 * data is {"url": where the server keeps it}. A file that cannot be read sends nothing (5007).
 */
public class ImageUploadRequest extends NewAbstractRequester {

    private final File file;

    public ImageUploadRequest(File file) {
        this.file = file;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        byte[] bytes;
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                // The array is sized from the length at open time and readFully must fill it, so a
                // file that shrinks meanwhile ends in an IOException and the null return.
                bytes = new byte[(int) in.length()];
                in.readFully(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        RobotParentRequestData data = new RobotParentRequestData(RobotNetConfig.host + "/upload/image");
        // The name goes as a URL parameter because the body carries only the image bytes.
        data.addGetParam("name", file.getName());
        data.setGet(false);
        data.setBody(bytes);
        RobotParentRequestData.OurHeader type = new RobotParentRequestData.OurHeader();
        type.value = "application/octet-stream";
        data.setHeaders(Collections.singletonMap("Content-Type", type));
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new JsonDataParser();
    }
}
