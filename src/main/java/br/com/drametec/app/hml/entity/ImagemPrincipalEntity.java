/*
 * Response describing the main image and card state. Data holds the name, a base64 image, and
 * flags for the consent term, image change, biometric release and approval, plus the card status
 * and a count of justifications. Verificar is a separate envelope whose Data says only whether a
 * registration exists. Both Data classes are inner, non-static classes and need an enclosing
 * instance.
 */
package br.com.drametec.app.hml.entity;

public class ImagemPrincipalEntity{
    public int Result;
    public String Message;
    public Data Data;

    public class Data{
        public String name;
        public String base64Image;
        public String mainImage;
        public boolean registerNoImage;
        public boolean requiresConsentTerm;
        public boolean consentTermSigned;
        public boolean changeImage;

        public int cardStatus;
        public boolean closeTopLocation;
        public boolean justify;
        /**
         * Kept as text rather than a number.
         */
        public String quantityJustifies;
        public boolean verifyCardCompany;
        public boolean releaseBiometric;
        public boolean markFace;
        public boolean automaticAprove;
    }

    public class Verificar{
        public String Message;
        public int Result;
        public Data Data;

        public class Data{
            public boolean cadastrado;
        }
    }
}
