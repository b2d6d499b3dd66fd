import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Generates the openapi classes from Thrift IDL, in the shape of the hand-written ones
 * (TLfItem, TMapService): usage {@code java ThriftGen.java <idl dir> <output dir>}.
 *
 * Understood IDL: namespace java, include, enum, struct, exception, service (throws with one
 * exception field, id 1), field defaults [] and {}, and the field annotation (java.primitive)
 * that makes a service parameter a Java primitive (so callers may pass an int literal to an i64).
 *
 * Structs: boxed private fields, _META (entry i = i-th field), getX/isX (bool) and setX,
 * read/write/validate, Java serialization through the binary protocol. Enums: getValue() and
 * findByValue(int). Services: _META (argument headers per method), Iface, AsyncIface
 * (Future<R> m(args, AsyncMethodCallback<R>), no throws), Client(TProtocol) and
 * Processor(Iface) for the server side.
 */
public class ThriftGen {

    /** base: a base type, list, set, map or the simple name of a declared type (then fqn is set). */
    record Type(String base, Type a, Type b, String fqn) {
    }

    record Field(int id, Type type, String name, String dflt, boolean primitive) {
    }

    record Method(String name, Type ret, List<Field> args, List<Field> throwz) {
    }

    static class Decl {
        String kind, pkg, name, file;
        List<Field> fields = new ArrayList<>();
        Map<String, Integer> consts = new LinkedHashMap<>();
        List<Method> methods = new ArrayList<>();
    }

    static final Map<String, Decl> DECLS = new LinkedHashMap<>();
    /** Base type: boxed Java type, primitive Java type, TType constant, protocol method suffix. */
    static final Map<String, String[]> BASE = Map.of(
            "void", new String[] {"Void", "void", null, null},
            "bool", new String[] {"Boolean", "boolean", "BOOL", "Bool"},
            "byte", new String[] {"Byte", "byte", "BYTE", "Byte"},
            "i16", new String[] {"Short", "short", "I16", "I16"},
            "i32", new String[] {"Integer", "int", "I32", "I32"},
            "i64", new String[] {"Long", "long", "I64", "I64"},
            "double", new String[] {"Double", "double", "DOUBLE", "Double"},
            "string", new String[] {"String", null, "STRING", "String"},
            "binary", new String[] {"byte[]", null, "STRING", "Binary"});

    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        Map<String, String> pkgOfFile = new LinkedHashMap<>();
        Map<String, List<String>> tokens = new LinkedHashMap<>();
        try (var files = Files.list(in)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".thrift")).sorted().collect(Collectors.toList())) {
                String base = p.getFileName().toString().replace(".thrift", "");
                List<String> t = tokenize(Files.readString(p));
                tokens.put(base, t);
                int ns = t.indexOf("namespace");
                pkgOfFile.put(base, t.get(ns + 2));
            }
        }
        for (var e : tokens.entrySet()) {
            new Parser(e.getValue(), e.getKey(), pkgOfFile).parse();
        }
        int n = 0;
        for (Decl d : DECLS.values()) {
            Gen g = new Gen(d);
            String body = switch (d.kind) {
                case "enum" -> g.genEnum();
                case "service" -> g.genService();
                default -> g.genStruct();
            };
            Path f = out.resolve(d.pkg.replace('.', '/')).resolve(d.name + ".java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, g.header(body));
            n++;
        }
        System.out.println("ThriftGen: " + n + " classes from " + tokens.size() + " files into " + out);
    }

    // ------------------------------------------------------------------ parsing

    static List<String> tokenize(String s) {
        s = s.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("(?m)(//|#).*$", " ");
        List<String> t = new ArrayList<>();
        Matcher m = Pattern.compile("\"[^\"]*\"|-?[0-9]+|[A-Za-z_][A-Za-z0-9_.]*|[{}()<>,;:=\\[\\]]|\\S").matcher(s);
        while (m.find()) {
            t.add(m.group());
        }
        return t;
    }

    static class Parser {
        final List<String> t;
        final String file;
        final Map<String, String> pkgOfFile;
        String pkg;
        int i;

        Parser(List<String> t, String file, Map<String, String> pkgOfFile) {
            this.t = t;
            this.file = file;
            this.pkgOfFile = pkgOfFile;
        }

        String next() {
            if (i >= t.size()) {
                throw new IllegalStateException(file + ": unexpected end");
            }
            return t.get(i++);
        }

        boolean eat(String s) {
            if (i < t.size() && t.get(i).equals(s)) {
                i++;
                return true;
            }
            return false;
        }

        void expect(String s) {
            String got = next();
            if (!got.equals(s)) {
                throw new IllegalStateException(file + ": expected " + s + " but got " + got + " at token " + i);
            }
        }

        void sep() {
            if (!eat(",")) {
                eat(";");
            }
        }

        void parse() {
            while (i < t.size()) {
                String k = next();
                switch (k) {
                    case "namespace" -> {
                        next();
                        pkg = next();
                    }
                    case "include" -> next();
                    case "enum" -> {
                        Decl d = decl(k);
                        int v = 0;
                        expect("{");
                        while (!eat("}")) {
                            String c = next();
                            if (eat("=")) {
                                v = Integer.parseInt(next());
                            }
                            d.consts.put(c, v++);
                            sep();
                        }
                    }
                    case "struct", "exception" -> {
                        Decl d = decl(k);
                        expect("{");
                        d.fields = fields("}");
                    }
                    case "service" -> {
                        Decl d = decl(k);
                        expect("{");
                        while (!eat("}")) {
                            Type ret = type();
                            String name = next();
                            expect("(");
                            List<Field> args = fields(")");
                            List<Field> throwz = List.of();
                            if (eat("throws")) {
                                expect("(");
                                throwz = fields(")");
                                if (throwz.size() != 1 || throwz.get(0).id() != 1) {
                                    throw new IllegalStateException(file + ": " + name + ": one exception, id 1");
                                }
                            }
                            if (d.methods.stream().anyMatch(m -> m.name().equals(name))) {
                                throw new IllegalStateException(file + ": method names must be unique: " + name);
                            }
                            d.methods.add(new Method(name, ret, args, throwz));
                            sep();
                        }
                    }
                    default -> throw new IllegalStateException(file + ": unexpected " + k);
                }
            }
        }

        Decl decl(String kind) {
            Decl d = new Decl();
            d.kind = kind;
            d.pkg = pkg;
            d.name = next();
            d.file = file;
            DECLS.put(pkg + "." + d.name, d);
            return d;
        }

        List<Field> fields(String end) {
            List<Field> fs = new ArrayList<>();
            int auto = 1;
            while (!eat(end)) {
                int id = auto;
                if (t.get(i + 1).equals(":")) {
                    id = Integer.parseInt(next());
                    expect(":");
                }
                auto = id + 1;
                if (!eat("required")) {
                    eat("optional");
                }
                Type ty = type();
                String name = next();
                String dflt = null;
                if (eat("=")) {
                    dflt = next();
                    if (dflt.equals("[") || dflt.equals("{")) {
                        dflt += next();
                    }
                }
                boolean prim = false;
                if (eat("(")) {
                    while (!eat(")")) {
                        String a = next();
                        prim |= a.equals("java.primitive");
                        if (eat("=")) {
                            next();
                        }
                        sep();
                    }
                }
                fs.add(new Field(id, ty, name, dflt, prim));
                sep();
            }
            return fs;
        }

        Type type() {
            String s = next();
            if (s.equals("list") || s.equals("set")) {
                expect("<");
                Type a = type();
                expect(">");
                return new Type(s, a, null, null);
            }
            if (s.equals("map")) {
                expect("<");
                Type a = type();
                expect(",");
                Type b = type();
                expect(">");
                return new Type(s, a, b, null);
            }
            if (BASE.containsKey(s)) {
                return new Type(s, null, null, null);
            }
            int dot = s.lastIndexOf('.');
            String p = dot < 0 ? pkg : pkgOfFile.get(s.substring(0, dot));
            if (p == null) {
                throw new IllegalStateException(file + ": unknown include in " + s);
            }
            return new Type(s.substring(dot + 1), null, null, p + "." + s.substring(dot + 1));
        }
    }

    // ------------------------------------------------------------------ generation

    static final String[][] RUNTIME = {
        {"TBase", "org.apache.thrift"}, {"TException", "org.apache.thrift"},
        {"TServiceClient", "org.apache.thrift"}, {"TProcessor", "org.apache.thrift"},
        {"AsyncMethodCallback", "org.apache.thrift.async"},
        {"TBinaryProtocol", "org.apache.thrift.protocol"}, {"TField", "org.apache.thrift.protocol"},
        {"TList", "org.apache.thrift.protocol"}, {"TMap", "org.apache.thrift.protocol"},
        {"TSet", "org.apache.thrift.protocol"}, {"TMessage", "org.apache.thrift.protocol"},
        {"TProtocol", "org.apache.thrift.protocol"}, {"TProtocolUtil", "org.apache.thrift.protocol"},
        {"TType", "org.apache.thrift.protocol"}, {"TIOStreamTransport", "org.apache.thrift.transport"},
        {"IOException", "java.io"}, {"ObjectInputStream", "java.io"}, {"ObjectOutputStream", "java.io"},
        {"List", "java.util"}, {"ArrayList", "java.util"}, {"Set", "java.util"}, {"HashSet", "java.util"},
        {"Map", "java.util"}, {"LinkedHashMap", "java.util"}, {"Future", "java.util.concurrent"},
    };

    static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static String indent(String code, int n) {
        String pad = " ".repeat(n);
        return code.lines().map(l -> l.isEmpty() ? l : pad + l).collect(Collectors.joining("\n", "", "\n"));
    }

    static class Gen {
        final Decl d;
        final TreeSet<String> imports = new TreeSet<>();
        final Map<String, String> importedSimple = new LinkedHashMap<>();
        int tmp;

        Gen(Decl d) {
            this.d = d;
        }

        Decl decl(Type t) {
            Decl x = DECLS.get(t.fqn());
            if (x == null) {
                throw new IllegalStateException(d.file + ": unknown type " + t.fqn());
            }
            return x;
        }

        String ref(String fqn) {
            String simple = fqn.substring(fqn.lastIndexOf('.') + 1);
            String pkg = fqn.substring(0, fqn.lastIndexOf('.'));
            if (pkg.equals(d.pkg)) {
                return simple;
            }
            if (DECLS.containsKey(d.pkg + "." + simple) || !fqn.equals(importedSimple.getOrDefault(simple, fqn))) {
                return fqn;
            }
            importedSimple.put(simple, fqn);
            imports.add(fqn);
            return simple;
        }

        String java(Type t) {
            if (BASE.containsKey(t.base())) {
                return BASE.get(t.base())[0];
            }
            return switch (t.base()) {
                case "list" -> "List<" + java(t.a()) + ">";
                case "set" -> "Set<" + java(t.a()) + ">";
                case "map" -> "Map<" + java(t.a()) + ", " + java(t.b()) + ">";
                default -> ref(t.fqn());
            };
        }

        String param(Field f) {
            if (!f.primitive()) {
                return java(f.type()) + " " + f.name();
            }
            String[] b = BASE.get(f.type().base());
            if (b == null || b[1] == null) {
                throw new IllegalStateException(d.file + ": java.primitive on " + f.name());
            }
            return b[1] + " " + f.name();
        }

        String ttype(Type t) {
            if (BASE.containsKey(t.base())) {
                return "TType." + BASE.get(t.base())[2];
            }
            return "TType." + switch (t.base()) {
                case "list" -> "LIST";
                case "set" -> "SET";
                case "map" -> "MAP";
                default -> decl(t).kind.equals("enum") ? "I32" : "STRUCT";
            };
        }

        /** Statements reading a value of type t from protocol p into the declared variable lhs. */
        String read(Type t, String lhs, String p) {
            int n = ++tmp;
            switch (t.base()) {
                case "list", "set" -> {
                    boolean list = t.base().equals("list");
                    String e = java(t.a()), h = "_" + t.base() + n;
                    return (list ? "TList " : "TSet ") + h + " = " + p + (list ? ".readListBegin();\n" : ".readSetBegin();\n")
                            + lhs + " = new " + (list ? "ArrayList<" : "HashSet<") + e + ">(" + (list ? "" : "2 * ") + h + ".size);\n"
                            + "for (int _i" + n + " = 0; _i" + n + " < " + h + ".size; ++_i" + n + ") {\n"
                            + "    " + e + " _elem" + n + ";\n"
                            + indent(read(t.a(), "_elem" + n, p), 4)
                            + "    " + lhs + ".add(_elem" + n + ");\n}\n"
                            + p + (list ? ".readListEnd();\n" : ".readSetEnd();\n");
                }
                case "map" -> {
                    String k = java(t.a()), v = java(t.b()), h = "_map" + n;
                    return "TMap " + h + " = " + p + ".readMapBegin();\n"
                            + lhs + " = new LinkedHashMap<" + k + ", " + v + ">(2 * " + h + ".size);\n"
                            + "for (int _i" + n + " = 0; _i" + n + " < " + h + ".size; ++_i" + n + ") {\n"
                            + "    " + k + " _key" + n + ";\n    " + v + " _val" + n + ";\n"
                            + indent(read(t.a(), "_key" + n, p), 4) + indent(read(t.b(), "_val" + n, p), 4)
                            + "    " + lhs + ".put(_key" + n + ", _val" + n + ");\n}\n"
                            + p + ".readMapEnd();\n";
                }
                case "bool", "byte", "i16", "i32", "i64", "double", "string", "binary" -> {
                    return lhs + " = " + p + ".read" + BASE.get(t.base())[3] + "();\n";
                }
                default -> {
                    String c = java(t);
                    if (decl(t).kind.equals("enum")) {
                        return lhs + " = " + c + ".findByValue(" + p + ".readI32());\n";
                    }
                    return lhs + " = new " + c + "();\n" + lhs + ".read(" + p + ");\n";
                }
            }
        }

        /** Statements writing the non-null value v of type t to protocol p. */
        String write(Type t, String v, String p) {
            int n = ++tmp;
            switch (t.base()) {
                case "list", "set" -> {
                    boolean list = t.base().equals("list");
                    return p + (list ? ".writeListBegin(new TList(" : ".writeSetBegin(new TSet(") + ttype(t.a()) + ", " + v + ".size()));\n"
                            + "for (" + java(t.a()) + " _iter" + n + " : " + v + ") {\n"
                            + indent(write(t.a(), "_iter" + n, p), 4) + "}\n"
                            + p + (list ? ".writeListEnd();\n" : ".writeSetEnd();\n");
                }
                case "map" -> {
                    return p + ".writeMapBegin(new TMap(" + ttype(t.a()) + ", " + ttype(t.b()) + ", " + v + ".size()));\n"
                            + "for (Map.Entry<" + java(t.a()) + ", " + java(t.b()) + "> _entry" + n + " : " + v + ".entrySet()) {\n"
                            + indent(write(t.a(), "_entry" + n + ".getKey()", p), 4)
                            + indent(write(t.b(), "_entry" + n + ".getValue()", p), 4) + "}\n"
                            + p + ".writeMapEnd();\n";
                }
                case "bool", "byte", "i16", "i32", "i64", "double", "string", "binary" -> {
                    return p + ".write" + BASE.get(t.base())[3] + "(" + v + ");\n";
                }
                default -> {
                    if (decl(t).kind.equals("enum")) {
                        return p + ".writeI32(" + v + ".getValue());\n";
                    }
                    return v + ".write(" + p + ");\n";
                }
            }
        }

        /** The package line, imports and the class body. */
        String header(String body) {
            for (String[] r : RUNTIME) {
                if (Pattern.compile("(?<![\\w.])" + r[0] + "\\b").matcher(body).find() && !importedSimple.containsKey(r[0])) {
                    imports.add(r[1] + "." + r[0]);
                }
            }
            StringBuilder s = new StringBuilder("// Generated by build-tools/ThriftGen.java from src/main/thrift/" + d.file + ".thrift; do not edit.\n");
            s.append("package ").append(d.pkg).append(";\n\n");
            for (String i : imports) {
                s.append("import ").append(i).append(";\n");
            }
            return s.append("\n").append(body).toString();
        }

        String genEnum() {
            StringBuilder s = new StringBuilder("public enum " + d.name + " {\n");
            s.append(d.consts.entrySet().stream().map(e -> "    " + e.getKey() + "(" + e.getValue() + ")")
                    .collect(Collectors.joining(",\n", "", ";\n\n")));
            s.append("    private final int value;\n\n");
            s.append("    " + d.name + "(int value) {\n        this.value = value;\n    }\n\n");
            s.append("    public int getValue() {\n        return value;\n    }\n\n");
            s.append("    /** The constant with this wire value, or null. */\n");
            s.append("    public static " + d.name + " findByValue(int value) {\n");
            s.append("        for (" + d.name + " e : values()) {\n            if (e.value == value) {\n                return e;\n            }\n        }\n");
            s.append("        return null;\n    }\n}\n");
            return s.toString();
        }

        String genStruct() {
            boolean ex = d.kind.equals("exception");
            StringBuilder s = new StringBuilder("public class " + d.name + (ex ? " extends TException" : "") + " implements TBase {\n");
            s.append("    private static final long serialVersionUID = 1L;\n\n");
            s.append("    public static TField[] _META = new TField[] {")
                    .append(d.fields.stream().map(f -> "\n        new TField(" + ttype(f.type()) + ", " + f.id() + ")").collect(Collectors.joining(",")))
                    .append(d.fields.isEmpty() ? "};\n\n" : "\n    };\n\n");
            for (Field f : d.fields) {
                String init = "";
                if (f.dflt() != null) {
                    String impl = switch (f.type().base()) {
                        case "list" -> "ArrayList";
                        case "set" -> "HashSet";
                        case "map" -> "LinkedHashMap";
                        default -> throw new IllegalStateException(d.file + ": default of " + f.name());
                    };
                    init = " = new " + impl + java(f.type()).substring(java(f.type()).indexOf('<')) + "()";
                }
                s.append("    private ").append(java(f.type())).append(' ').append(f.name()).append(init).append(";\n");
            }
            for (Field f : d.fields) {
                String jt = java(f.type()), c = cap(f.name());
                s.append("\n    public ").append(jt).append(f.type().base().equals("bool") ? " is" : " get").append(c).append("() {\n")
                        .append("        return ").append(f.name()).append(";\n    }\n");
                s.append("\n    public void set").append(c).append("(").append(jt).append(' ').append(f.name()).append(") {\n")
                        .append("        this.").append(f.name()).append(" = ").append(f.name()).append(";\n    }\n");
            }
            s.append("""

                        /** Java serialization carries the binary Thrift form. */
                        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
                            try {
                                read(new TBinaryProtocol(new TIOStreamTransport(in)));
                            } catch (TException e) {
                                throw new IOException(e.getMessage());
                            }
                        }

                        private void writeObject(ObjectOutputStream out) throws IOException {
                            try {
                                write(new TBinaryProtocol(new TIOStreamTransport(out)));
                            } catch (TException e) {
                                throw new IOException(e.getMessage());
                            }
                        }

                        /** Fields absent from the stream keep their values; unknown or mistyped fields are skipped. */
                        @Override
                        public void read(TProtocol iprot) throws TException {
                            while (true) {
                                TField field = iprot.readFieldBegin();
                                if (field.type == TType.STOP) {
                                    break;
                                }
                                switch (field.id) {
                    """);
            for (int i = 0; i < d.fields.size(); i++) {
                Field f = d.fields.get(i);
                s.append("            case ").append(f.id()).append(":\n")
                        .append("                if (field.type == _META[").append(i).append("].type) {\n")
                        .append(indent(read(f.type(), "this." + f.name(), "iprot"), 20))
                        .append("                } else {\n                    TProtocolUtil.skip(iprot, field.type);\n                }\n")
                        .append("                break;\n");
            }
            s.append("""
                                default:
                                    TProtocolUtil.skip(iprot, field.type);
                                }
                                iprot.readFieldEnd();
                            }
                            validate();
                        }

                        @Override
                        public void validate() throws TException {
                        }

                        /** Writes the non-null fields and the STOP marker. */
                        @Override
                        public void write(TProtocol oprot) throws TException {
                            validate();
                    """);
            for (int i = 0; i < d.fields.size(); i++) {
                Field f = d.fields.get(i);
                s.append("        if (this.").append(f.name()).append(" != null) {\n")
                        .append("            oprot.writeFieldBegin(_META[").append(i).append("]);\n")
                        .append(indent(write(f.type(), "this." + f.name(), "oprot"), 12))
                        .append("            oprot.writeFieldEnd();\n        }\n");
            }
            s.append("        oprot.writeFieldStop();\n    }\n}\n");
            return s.toString();
        }

        String genService() {
            StringBuilder meta = new StringBuilder(), iface = new StringBuilder(), async = new StringBuilder();
            StringBuilder client = new StringBuilder(), proc = new StringBuilder();
            for (int m = 0; m < d.methods.size(); m++) {
                Method me = d.methods.get(m);
                boolean isVoid = me.ret().base().equals("void");
                String rt = java(me.ret()), ps = me.args().stream().map(this::param).collect(Collectors.joining(", "));
                String names = me.args().stream().map(Field::name).collect(Collectors.joining(", "));
                String throwz = me.throwz().stream().map(f -> java(f.type()) + ", ").collect(Collectors.joining()) + "TException";
                meta.append("\n        {").append(me.args().stream().map(f -> "new TField(" + ttype(f.type()) + ", " + f.id() + ")")
                        .collect(Collectors.joining(", "))).append("},");
                String sig = (isVoid ? "void" : rt) + " " + me.name() + "(" + ps + ")";
                iface.append("        ").append(sig).append(" throws ").append(throwz).append(";\n\n");
                async.append("        Future<").append(rt).append("> ").append(me.name()).append("(").append(ps).append(ps.isEmpty() ? "" : ", ")
                        .append("AsyncMethodCallback<").append(rt).append("> resultHandler);\n\n");

                // Client: the request, then the reply's result (0) or declared exception (1)
                StringBuilder c = new StringBuilder("@Override\npublic " + sig + " throws " + throwz + " {\n");
                c.append("    sendBegin(\"").append(me.name()).append("\");\n");
                for (int k = 0; k < me.args().size(); k++) {
                    Field a = me.args().get(k);
                    String w = "oprot_.writeFieldBegin(_META[" + m + "][" + k + "]);\n" + write(a.type(), a.name(), "oprot_") + "oprot_.writeFieldEnd();\n";
                    c.append(a.primitive() ? indent(w, 4) : "    if (" + a.name() + " != null) {\n" + indent(w, 8) + "    }\n");
                }
                c.append("    oprot_.writeFieldStop();\n    sendEnd();\n    receiveBegin();\n");
                me.throwz().forEach(x -> c.append("    ").append(java(x.type())).append(" _ex = null;\n"));
                if (!isVoid) {
                    c.append("    ").append(rt).append(" _result = null;\n");
                }
                c.append("    while (true) {\n        TField _field = iprot_.readFieldBegin();\n")
                        .append("        if (_field.type == TType.STOP) {\n            break;\n        }\n        ");
                if (!isVoid) {
                    c.append("if (_field.id == 0 && _field.type == ").append(ttype(me.ret())).append(") {\n")
                            .append(indent(read(me.ret(), "_result", "iprot_"), 12)).append("        } else ");
                }
                for (Field x : me.throwz()) {
                    String xt = java(x.type());
                    c.append("if (_field.id == ").append(x.id()).append(" && _field.type == TType.STRUCT) {\n")
                            .append("            _ex = new ").append(xt).append("();\n")
                            .append("            _ex.read(iprot_);\n        } else ");
                }
                c.append("{\n            TProtocolUtil.skip(iprot_, _field.type);\n        }\n        iprot_.readFieldEnd();\n    }\n")
                        .append("    receiveEnd();\n").append(me.throwz().isEmpty() ? "" : "    if (_ex != null) {\n        throw _ex;\n    }\n")
                        .append(isVoid ? "" : "    return _result;\n").append("}\n");
                client.append("\n").append(indent(c.toString(), 8));

                // Processor: read the arguments, call, write the result
                StringBuilder p = new StringBuilder("case \"" + me.name() + "\": {\n");
                List<String> locals = new ArrayList<>();
                for (int k = 0; k < me.args().size(); k++) {
                    Field a = me.args().get(k);
                    String local = "a" + (k + 1);
                    locals.add(local);
                    p.append("    ").append(param(a).replaceAll(" \\w+$", " " + local))
                            .append(a.primitive() ? (a.type().base().equals("bool") ? " = false;\n" : " = 0;\n") : " = null;\n");
                }
                if (me.args().isEmpty()) {
                    p.append("    TProtocolUtil.skip(in, TType.STRUCT);\n");
                } else {
                    p.append("    for (TField _f = in.readFieldBegin(); _f.type != TType.STOP; _f = in.readFieldBegin()) {\n        ");
                    for (int k = 0; k < me.args().size(); k++) {
                        Field a = me.args().get(k);
                        p.append("if (_f.id == ").append(a.id()).append(" && _f.type == ").append(ttype(a.type())).append(") {\n")
                                .append(indent(read(a.type(), locals.get(k), "in"), 12)).append("        } else ");
                    }
                    p.append("{\n            TProtocolUtil.skip(in, _f.type);\n        }\n        in.readFieldEnd();\n    }\n");
                }
                p.append("    in.readMessageEnd();\n");
                String call = "iface." + me.name() + "(" + String.join(", ", locals) + ");\n";
                if (isVoid) {
                    p.append("    ").append(call).append("    reply(out, msg);\n");
                } else {
                    p.append("    ").append(rt).append(" _result = ").append(call).append("    reply(out, msg);\n")
                            .append("    if (_result != null) {\n        out.writeFieldBegin(new TField(").append(ttype(me.ret())).append(", 0));\n")
                            .append(indent(write(me.ret(), "_result", "out"), 8)).append("        out.writeFieldEnd();\n    }\n");
                }
                p.append("    return true;\n}\n");
                proc.append(indent(p.toString(), 12));
            }
            StringBuilder s = new StringBuilder("public class " + d.name + " {\n\n");
            s.append("    /** Row m: the argument headers of method m (declaration order). */\n");
            s.append("    public static TField[][] _META = new TField[][] {").append(meta).append("\n    };\n\n");
            s.append("    public interface Iface {\n\n").append(iface).append("    }\n\n");
            s.append("    public interface AsyncIface {\n\n").append(async).append("    }\n\n");
            s.append("    /** A blocking client; requests and replies share one protocol, so calls must not overlap. */\n");
            s.append("    public static class Client extends TServiceClient implements Iface {\n\n");
            s.append("        public Client(TProtocol prot) {\n            super(prot, prot);\n        }\n").append(client).append("    }\n\n");
            s.append("    /** Serves the calls of one message stream from an Iface implementation (see TProcessor.process). */\n");
            s.append("    public static class Processor extends TProcessor {\n        private final Iface iface;\n\n");
            s.append("        public Processor(Iface iface) {\n            this.iface = iface;\n        }\n\n");
            s.append("        @Override\n        protected boolean call(TMessage msg, TProtocol in, TProtocol out) throws Exception {\n");
            s.append("            switch (msg.name) {\n").append(proc).append("            default:\n                return false;\n            }\n        }\n    }\n}\n");
            return s.toString();
        }
    }
}
