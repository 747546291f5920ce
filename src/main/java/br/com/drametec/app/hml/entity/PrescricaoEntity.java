/*
 * Prescription response extending AbstractEntity. Its Data holds a list of Prescription records
 * with patient, link and prescriber details, all stored as strings.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class PrescricaoEntity extends AbstractEntity {

    public Data Data;

    public static class Data {
        public List<Prescription> prescriptions;

        public class Prescription {
            public String patientId;
            public String id;
            public String providerPrescriptionId;
            /**
             * creationDate is a string, so any date comparison or formatting needs parsing first.
             */
            public String creationDate;
            public String validationCode;
            public String link;
            public String linkCode;
            public String linkDescription;
            public String prescriberName;
            public String prescriberNumber;
            public String prescriberSpecialty;

        }
    }
}
