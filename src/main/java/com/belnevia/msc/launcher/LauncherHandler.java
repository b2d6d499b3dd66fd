package com.belnevia.msc.launcher;

import com.belnevia.msc.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belnevia.msc.activities.SubjectActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.common.WebCallback;
import com.belnevia.widget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LauncherHandler extends DefaultHandler {
    /**
     * Text collected since the latest start tag; it is reset at each start tag and read at end
     * tags.
     */
    private StringBuilder builder;
    /**
     * Item being built during parsing; endElement writes className and auth into it, so those tags
     * are expected inside an item.
     */
    private Mapping mapping;
    Visitor visitor;
    /**
     * Key-to-mapping table; it stays null until startDocument runs.
     */
    private Map<String, Mapping> launcherMapping = null;

    /**
     * Parses the bundled config synchronously, with this object as the handler. Failures are only
     * printed, so the table may be partly filled, or null if parsing never started.
     */
    public LauncherHandler() {
        try {
            // 创建一个SAXParserFactory对象
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the handler reads localName, which only a namespace-aware parser fills in
            factory.setNamespaceAware(true);
            // 创建SAXParser对象
            final SAXParser sAXParser = factory.newSAXParser();
            // 开始解析
            sAXParser.parse(getClass().getResourceAsStream("/assets/launcher_config.xml"), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean start(Context context, String uri) {
        return start(context, uri, null);
    }

    public boolean start(Context context, Uri uri) {
        return start(context, uri, null);
    }

    /**
     * A null string stays null, which the full overload treats as empty; otherwise surrounding
     * whitespace is trimmed before parsing.
     */
    public boolean start(Context context, String uri, WebCallback callback) {
        return start(context, uri != null ? Uri.parse(uri.trim()) : null, callback);
    }

    public boolean start(Context context, Uri uri, WebCallback callback) {
        // Defaults are an empty comeFromView and flag -1, which every branch reads as "add no
        // extra intent flags".
        return start(context, uri, callback, "", -1);
    }

    public boolean start(Context context, Uri uri, WebCallback callback, String comeFromView, int flag) {

        Log.i("LauncherHandler", "LauncherHandler uri = " + uri);
        // Empty input is ignored but still reported as handled.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Log.i("LauncherHandler", "LauncherHandler empty uri!");
            return true;
        } else {
            try {
                if (!uri.toString().contains("://") && !uri.toString().contains(":"))
                    uri = Uri.parse("http://" + uri.toString());
                String schema = uri.getScheme();
                if ("http".equals(schema) || "https".equals(schema) || "about".equals(schema) || "javascript".equals(schema)) {

                    // Web links whose text holds /p/post/ open the subject screen with the Uri as
                    // data instead of the browser.
                    if (uri.toString().contains("/p/post/")) {
                        Intent intent = new Intent();
                        if (-1 != flag) {
                            intent.addFlags(flag);
                        }
                        intent.setClass(context, SubjectActivity_.class);
                        intent.setData(uri);
                        intent.putExtra("comeFromView", comeFromView);
                        context.startActivity(intent);
                    }
                    // 网页重定向回调
                    else if (callback != null) {
                        Log.i("LauncherHandler", "LauncherHandler redict uri = " + uri);
                        // This is the one place start returns something other than true: the
                        // callback's own answer.
                        return callback.onRedictWebUri(uri);
                    } else {
                        Log.i("LauncherHandler", "LauncherHandler new uri = " + uri);
                        // CLEAR_TOP is always set; a caller flag is ORed in when given.
                        if (-1 == flag)
                            WebBroswerActivity_.intent(context).webUrl(uri.toString()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                        else
                            WebBroswerActivity_.intent(context).webUrl(uri.toString()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | flag).start();
                    }
                } else if (uri.toString().startsWith("intent://")) {
                    Intent intent = Intent.parseUri(uri.toString(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves only implicit resolution, so the link
                    // cannot name a target component itself; BROWSABLE limits targets to
                    // activities that accept browsable links.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);

                } else if (TextUtils.isEmpty(schema) || "msc".equalsIgnoreCase(schema)) {
                    String key = uri.getAuthority();

                    if (TextUtils.isEmpty(key)) {
                        Log.e("Msc", "authority is empty");
                        return true;
                    }

                    key = key.toLowerCase().trim();
                    Mapping mapping = launcherMapping.get(key);

                    if (mapping == null) {
                        ToastUtils.show(context, R.string.uri_unknown);
                        Log.e("Msc", "no Mapping!");
                        return true;
                    } else if (TextUtils.isEmpty(mapping.getClassName())) {
                        Log.i("Msc", "no classname");
                        if (callback == null || !callback.onRedictMscUri(uri)) {
                            if ("back".equals(key)) {
                                Log.i("Msc", "back!");
                                // Injects a key event through a shell command for the "back" key.
                                Runtime.getRuntime().exec("input keyevent 4");
                            } else if ("location".equals(key)) {
                                List<String> segs = uri.getPathSegments();
                                double latitude = ((double) Long.parseLong(segs.get(1))) / 1000000;
                                double longitude = ((double) Long.parseLong(segs.get(0))) / 1000000;
                                Uri valUri = Uri.parse("geo" + ":" + latitude + "," + longitude);
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, valUri);
                                    if (-1 != flag) {
                                        intent.addFlags(flag);
                                    }
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    ToastUtils.show(context, R.string.no_map_app);
                                }
                            }
                        }
                        return true;
                    }

                    // 需要鉴权,检查用户是否已经登录
                    if (mapping.isAuth() && visitor.checkVisitor(context)) {
                        return true;
                    }

                    Intent intent = new Intent();
                    if (-1 != flag) {
                        intent.addFlags(flag);
                    }
                    // The class name comes straight from the XML; an unknown name throws
                    // ClassNotFoundException, which the catch below logs, and nothing opens.
                    intent.setClass(context, Class.forName(mapping.getClassName()));
                    intent.setData(uri);
                    intent.putExtra("comeFromView", comeFromView);
                    context.startActivity(intent);
                } else {
                    // Any other scheme, such as tel or mailto, goes to whichever app the system
                    // resolves; with no handler, the exception is caught.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    if (-1 != flag) {
                        intent.addFlags(flag);
                    }
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Failures are only printed, and the link still counts as handled.
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Returns the lowercased, trimmed authority using the same http-prefix rule as start, so for
     * web links this is the host. It returns null for empty input or a Uri without an authority.
     */
    public String parseKey(String strUri) {

        if (strUri == null || TextUtils.isEmpty(strUri)) {
            Log.i("LauncherHandler", "LauncherHandler empty uri!");
            return null;
        } else {
            Uri uri = Uri.parse(strUri);
            try {
                if (!uri.toString().contains("://") && !uri.toString().contains(":"))
                    uri = Uri.parse("http://" + uri.toString());

                String key = uri.getAuthority();
                if (TextUtils.isEmpty(key)) {
                    Log.e("Msc", "authority is empty");
                    return null;
                }

                key = key.toLowerCase().trim();
                return key;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 开始解析xml，做一些初始化数据的工作
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        launcherMapping = new HashMap<String, Mapping>();
        builder = new StringBuilder();
    }

    /**
     * 遇到标签头时触发
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // An item's key is its first attribute, whatever that attribute is named.
        if (localName.equals("item")) {
            mapping = new Mapping();
            mapping.setKey(attributes.getValue(0));
        }
        // Reset on every start tag, so an end tag sees only the text of its own leaf element.
        builder.setLength(0);
    }

    /**
     * 获取节点中的内容时触发
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    /**
     * 遇到结束标签时的动作
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equals("className")) {
            mapping.setClassName(builder.toString());
        } else if (localName.equals("auth")) {
            // Boolean.valueOf gives true only for the text "true" in any case; the text is not
            // trimmed, so surrounding whitespace yields false.
            mapping.setAuth(Boolean.valueOf(builder.toString()));
        } else if (localName.equals("item")) {
            // A repeated key replaces the earlier item.
            launcherMapping.put(mapping.getKey(), mapping);
        }

    }

    public void startTel(Context context, String url) {
        // ACTION_DIAL only prefills the dialer; url is expected to carry the tel scheme.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        context.startActivity(intent);
    }

    public void startSms(Context context, String tel, String body) {
        // The smsto scheme plus the sms_body extra opens a messaging app with the recipient and
        // text prefilled.
        Uri uri = Uri.parse("smsto:" + tel);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }
}
