/*
 * Stand-in for the class file server, part of the stand-in server (see StandInServer): an FTP
 * server (Apache FtpServer) on port 21 that lets anonymous users store files under UploadDataDir,
 * and the http side that serves them by the same path. What the app stores there is a shared
 * document (ShareDocumentInfo's head, then the zlib-compressed file), served as the file it holds.
 */
package standin;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.InflaterInputStream;

public class FileServer implements Closeable {
    public static final int PORT = 21;
    static final String ROOT = "UploadDataDir";

    private final File home;
    private final FtpServer ftp;

    FileServer() throws Exception {
        home = Files.createTempDirectory("standin-ftp").toFile();
        new File(home, ROOT).mkdir();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(PORT);
        factory.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(home.getPath());
        anonymous.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(anonymous);
        ftp = factory.createServer();
        ftp.start();
    }

    /** The shared document stored at the http path, unpacked; null when there is none. */
    byte[] file(String path) throws IOException {
        File file = new File(home, path);
        if (!path.startsWith("/" + ROOT + "/") || !file.isFile()) {
            return null;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        ByteBuffer head = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The name's length and the name, the type, the unpacked length.
        head.position(4 + head.getInt() + 1 + 4);
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data, head.position(), head.remaining()))) {
            return in.readAllBytes();
        }
    }

    @Override
    public void close() {
        ftp.stop();
        FileUtils.deleteQuietly(home);
    }
}
