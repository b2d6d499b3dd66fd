// Stand-in for LeanCloud IM's AVIMFileMessage: the file stays where it is and its file:// URL is the message's URL.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AVIMFileMessage extends AVIMTypedMessage {

    private final AVFile file;

    protected AVIMFileMessage(File localFile) throws IOException {
        if (!localFile.isFile()) {
            throw new FileNotFoundException(localFile.getPath());
        }
        file = new AVFile(localFile.getName(), "file://" + localFile.getAbsolutePath());
    }

    public AVFile getAVFile() {
        return file;
    }

    public String getFileUrl() {
        return file.getUrl();
    }

    @Override
    protected String getBody() {
        return file.getUrl();
    }
}
