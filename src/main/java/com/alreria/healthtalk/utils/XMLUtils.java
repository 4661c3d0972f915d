/*
 * Reads a compiled XML resource into ChooseTagsEntity objects, one for each start tag whose name
 * begins with "parent". Both methods run the same pull-parser loop and read the first three
 * attributes by position. The second method also keeps only tags whose third attribute matches a
 * requested type. On a parse or IO error the stack trace is printed and whatever was collected so
 * far is returned.
 */
package com.alreria.healthtalk.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.alreria.healthtalk.entity.ChooseTagsEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLUtils {

    public static List<ChooseTagsEntity> parseUserChooseTagsEntity(Resources resources, int resId) {
        List<ChooseTagsEntity> list = new ArrayList<ChooseTagsEntity>();
        XmlResourceParser xmlPullParser = resources.getXml(resId);
        try {
            // Each pass handles the current event and then advances with next(), so the loop stops
            // once the parser reaches END_DOCUMENT; only START_TAG events add entries.
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (xmlPullParser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().startsWith("parent")) {
                            // Attributes are read by index, not by name: position 0 is the value,
                            // 1 the message and 2 the type, so the XML must list them in that
                            // order.
                            String type = xmlPullParser.getAttributeValue(2);
                            String value = xmlPullParser.getAttributeValue(0);
                            String message = xmlPullParser.getAttributeValue(1);
                            list.add(new ChooseTagsEntity(value, message, type, false));
                        }
                        break;
                }
                xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the resource parser whether parsing completed or threw.
            if(xmlPullParser!=null)
            xmlPullParser.close();
        }
        return list;
    }

    /**
     * 用户标签 text->value->isSelect
     * @param type  属于标签的哪一种
     */
    public static List<ChooseTagsEntity> parseUserLablesTags(Resources resources, int resId,int type) {
        List<ChooseTagsEntity> list = new ArrayList<ChooseTagsEntity>();
        XmlResourceParser xmlPullParser = resources.getXml(resId);
        try {
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (xmlPullParser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Matching compares attribute 2 as a string with the decimal form of type,
                        // e.g. type 3 keeps only tags whose third attribute is exactly "3".
                        if (xmlPullParser.getName().startsWith("parent")&&xmlPullParser.getAttributeValue(2).equals(String.valueOf(type))) {
                            String tagType = xmlPullParser.getAttributeValue(2);
                            String value = xmlPullParser.getAttributeValue(0);
                            String message = xmlPullParser.getAttributeValue(1);
                            list.add(new ChooseTagsEntity(value, message, tagType, false));
                        }
                        break;
                }
                xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(xmlPullParser!=null)
                xmlPullParser.close();
        }
        return list;
    }
}
