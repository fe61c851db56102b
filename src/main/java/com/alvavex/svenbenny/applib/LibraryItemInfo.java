/*
 * Describes one library issue folder: its path, brand, thumbnail path and the time its issue.xml
 * was last modified. loadFromPath fills these by pull-parsing issue.xml for the brand and the
 * first vertical's link, then builds the thumbnail path from that link. Instances travel as
 * Parcelables, with the time flattened to milliseconds and rebuilt when read back.
 */
package com.alvavex.svenbenny.applib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Represents an entry in the library item list
 */
public class LibraryItemInfo implements Parcelable {

    public String path;
    public String brand;
    public String thumbnailPath;
    public Time modifiedTime;


    public LibraryItemInfo(){

    }

    public final void loadFromPath(String rootIssuePath){
        FileInputStream inputStream = null;
        this.path = rootIssuePath;
        String firstVertical = null;
        // For root "/lib/a" this reads "/lib/a/issue.xml".
        String xmlFileName = path + File.separator + "issue.xml";
        File f = new File(xmlFileName);

        //set the modified time
        modifiedTime = new Time();
        // File.lastModified() returns 0 for a missing file, so the time is set even when parsing
        // then fails.
        modifiedTime.set(f.lastModified());

        try {
            inputStream = new FileInputStream(f);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(inputStream,null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if(eventType == XmlPullParser.START_TAG) {
                    // The brand is read only if its element comes before verticals, because
                    // reaching verticals ends the scan.
                    if(parser.getName().equalsIgnoreCase("brand")) {

                        brand = parser.nextText();

                    } else if (parser.getName().equalsIgnoreCase("verticals")) {

                        // Skips forward to the first child element of verticals; only that first
                        // vertical's link is read. An empty verticals element ends at its end tag.
                        int childEvent;
                        while((childEvent = parser.next()) != XmlPullParser.START_TAG && childEvent != XmlPullParser.END_TAG) {;}

                        if (childEvent == XmlPullParser.START_TAG) {
                            firstVertical = parser.getAttributeValue(null, "link");
                        }

                        // Leaves the outer loop, so nothing after the first verticals element is
                        // parsed.
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Any parse or read failure marks the brand as "Error!". firstVertical is still null
            // at that point, so no thumbnail path is set.
            brand = "Error!";
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            brand = "Error!";
            e.printStackTrace();
        } catch (IOException e) {
            brand = "Error!";
            e.printStackTrace();
        } finally {
            try {
                if(null != inputStream){
                    inputStream.close();
                }
            } catch (IOException e) {
                // ignore close failure
            }
        }

        if (firstVertical != null) {
            // With root "/lib/a" and link "v1" this gives "/lib/a/verticals/v1/thumbnails/v1", and
            // a suffix is appended next.
            String thumbPath = path + File.separator + "verticals" + File.separator + firstVertical + File.separator + "thumbnails" + File.separator + firstVertical;

            File jpegFile = new File(thumbPath + "_stwt_00.jpg");
            // The JPEG is used when it exists; otherwise the PNG path is taken without checking
            // that it exists.
            if (!jpegFile.exists()) {
                thumbnailPath = thumbPath + "_stwt_00.png";
            } else {
                thumbnailPath = thumbPath + "_stwt_00.jpg";
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(brand);
        dest.writeString(thumbnailPath);
        dest.writeLong(modifiedTime.toMillis(false));
    }

    /**
     * Fields are read back in the exact order writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    private LibraryItemInfo(Parcel source) {
        path = source.readString();
        brand = source.readString();
        thumbnailPath = source.readString();

        modifiedTime = new Time();
        modifiedTime.set(source.readLong());
    }

    public static final Parcelable.Creator<LibraryItemInfo> CREATOR
            = new Parcelable.Creator<LibraryItemInfo>() {
        public LibraryItemInfo createFromParcel(Parcel in) {
            return new LibraryItemInfo(in);
        }
        public LibraryItemInfo[] newArray(int size) {
            return new LibraryItemInfo[size];
        }
    };
}
