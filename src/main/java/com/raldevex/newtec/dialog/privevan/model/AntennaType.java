/*
 * Classifies an antenna by searching its model name for known model codes. The resulting size's
 * text is a suffix such as "-75cm", and getPrefix gives a separate prefix string for each known
 * size.
 */
package com.raldevex.newtec.dialog.privevan.model;

public class AntennaType {

    public enum AntennaSize {
        _75CM("-75cm"),
        _1M("-1m"),
        OTHER("Other");

        private final String m_rawValue;

        AntennaSize(String rawValue) {
            m_rawValue = rawValue;
        }

        public String getPrefix() {
            switch (this) {
                case _75CM:
                    return "cm75_";
                case _1M:
                    return "m1_";
                case OTHER:
                    break;
            }
            // OTHER falls through to here, so its prefix is null.
            return null;
        }

        public static AntennaSize fromModelName(String modelName){
            if (modelName != null){
                // This check runs first, so a name containing both ANT2010 and ANT2025 is _75CM; a
                // null name gives OTHER.
                if (modelName.contains("ANT2010")){
                    return _75CM;
                }else if (modelName.contains("ANT2025") || modelName.contains("ANT2035")){
                    return _1M;
                }
            }

            return OTHER;
        }

        @Override
        public String toString(){
            return m_rawValue;
        }
    }

}
