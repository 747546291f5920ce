/*
 * Common shape of responses: an integer Result, a Message, a debug message and optional navigation
 * and alert payloads. All of them are public fields with no constructor logic.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public abstract class AbstractEntity {

    public int Result;
    public String Message;
    public String DebugMessage;
    public NavigationData NavigationData;
    public AlertData AlertData;

    /**
     * Static and Serializable, so an AlertData can be created and passed around on its own, apart
     * from any response.
     */
    public static class AlertData implements Serializable {
        public int presentationType;
        public BannerData bannerData;
        public FullScreenData fullScreenData;

        /**
         * Declared as an inner class rather than a static one, so creating it in code requires an
         * enclosing AlertData instance.
         */
        public class FullScreenData implements Serializable {
            public String title;
            public String message;
            public Navigation navigation;
            public String okTitle;
            public int image;
        }

        public static class BannerData implements Serializable {
            public int icon;
            public String color;
            public String title;
            public String message;
            public boolean dissmissable;
            /**
             * Typed as Object, unlike FullScreenData's Navigation field, so it can hold a value of
             * any shape.
             */
            public Object navigation;
        }

    }
    /**
     * A navigation target made of a numeric id, a name and a navId; FullScreenData and the modal
     * Options both refer to it.
     */
    public class Navigation {
        public int id;
        public String name;
        public String navId;
    }

    public class NavigationData implements Serializable {
        public ModalData modalData;

        /**
         * A modal with a title, a message and a list of options, each pairing button text with a
         * Navigation target.
         */
        public class ModalData implements Serializable {
            public String title;
            public String message;
            public List<Options> options;

            public class Options implements Serializable {

                public String text;
                public Navigation navigation;

            }

        }
    }

}
