// Stand-in for LeanCloud IM's AVIMImageMessage.
package com.avos.avoscloud.im.v2.messages;

import java.io.File;
import java.io.IOException;

public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage(File localFile) throws IOException {
        super(localFile);
    }
}
