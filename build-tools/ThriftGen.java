import java.nio.file.*;
public class ThriftGen { public static void main(String[] a) throws Exception { Files.createDirectories(Paths.get(a[1])); } }
