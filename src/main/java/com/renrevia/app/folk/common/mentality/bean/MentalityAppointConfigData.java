/*
 * Options for the appointment form: two lists of id and name pairs, one for content types and one
 * for service types.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.util.List;

public class MentalityAppointConfigData {
    public List<MentalityAppointConfigData.AppointmentType> contentTypes;
    public List<MentalityAppointConfigData.AppointmentType> serviceTypes;

    public static class AppointmentType {
        public String name;
        public int id;
    }
}
