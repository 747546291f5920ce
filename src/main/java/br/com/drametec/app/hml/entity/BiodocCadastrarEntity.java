/*
 * Registration request with face, document-front and document-back image strings, each with its
 * own latitude and longitude, plus an overall position. The response carries Result, Message and
 * an untyped Object Data.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class BiodocCadastrarEntity {

    /**
     * Static and Serializable, so a request can be built and passed on its own before it is sent.
     */
    public static class Request implements Serializable {
        public String id;
        public String origem;
        public String imagemFace;
        public String latitudeFace;
        public String longitudeFace;
        public String imagemDocFrente;
        public String latitudeDocFrente;
        public String longitudeDocFrente;
        public String imagemDocVerso;
        public String latitudeDocVerso;
        public String longitudeDocVerso;
        public String longitude;
        public String latitude;
        /**
         * Unlike the public payload fields, the three path fields are private and reached only
         * through the getters and setters below; they are kept beside the image strings.
         */
        private String pathFace;
        private String pathFrente;
        private String pathVerso;

        public String getPathFace() {
            return pathFace;
        }

        public void setPathFace(String pathFace) {
            this.pathFace = pathFace;
        }

        public String getPathFrente() {
            return pathFrente;
        }

        public void setPathFrente(String pathFrente) {
            this.pathFrente = pathFrente;
        }

        public String getPathVerso() {
            return pathVerso;
        }

        public void setPathVerso(String pathVerso) {
            this.pathVerso = pathVerso;
        }
    }

    public class Response {
        public int Result;
        public String Message;
        public Object Data;
    }
}
