/*
 * Scoping class with no state of its own; the nested Superior carries a name, brief, field,
 * identity number, a list of integer type codes and a text description.
 */
package com.renrevia.app.folk.common.bean.superior;

import java.util.List;

public class SuperiorDetailsData {
    public static class Superior {
        private String name;
        /**
         * Type codes arrive as a list of integers while typeDesc is one string; nothing here keeps
         * the two in step.
         */
        private List<Integer> types;
        private String typeDesc;
        private String field;
        private String brief;
        private String identityNumber;

        public String getName() {
            return name;
        }

        public List<Integer> getTypes() {
            return types;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public String getField() {
            return field;
        }

        public String getBrief() {
            return brief;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }
    }
}
