/*
 * Parses a comma-separated rule string into numeric gates plus a key and link, used by firstly and
 * averaging. Every space is removed from each part, not just leading and trailing ones. Fewer than
 * eight parts, or a failed check on the first six, leave every number at 0 and both strings
 * empty.
 */
package com.ellavex.wallpaperhd;

public class produces {
    long threshold;
    long target;
    long maxCount;
    String linkKey;
    long startValue;
    long interval;

    public produces(String sleepingValue) {


        // An empty string splits into one part and takes the default path. For example,
        // "5,2,3,0,10,4,Abc,u" gives threshold 5, target 2, maxCount 3, startValue 0, interval 10,
        // cap 4, linkKey "abc" and link "u"; parts after the eighth are ignored.
        String[] separateValues = sleepingValue.split(",");
        /** an array of values should always be more than 7 **/
        if(separateValues.length> 7){
            // Parts 0 to 5 are checked as longs here before Long.parseLong reads them.
            boolean sleepingParamsValidation = isNumeric(separateValues[0].replace(" ","")) && isNumeric(separateValues[1].replace(" ","")) && isNumeric(separateValues[2].replace(" ","")) &&
                    isNumeric(separateValues[3].replace(" ","")) && isNumeric(separateValues[4].replace(" ","")) && isNumeric(separateValues[5].replace(" ",""));
            if(sleepingParamsValidation){
                threshold = Long.parseLong(separateValues[0].replace(" ",""));
                target = Long.parseLong(separateValues[1].replace(" ",""));
                maxCount = Long.parseLong(separateValues[2].replace(" ",""));
                startValue = Long.parseLong(separateValues[3].replace(" ",""));
                interval = Long.parseLong(separateValues[4].replace(" ",""));
                // Any interval below 1 becomes 1, so both 0 and -3 yield 1.
                if(interval<1){
                    interval = 1;
                }
                cap = Long.parseLong(separateValues[5].replace(" ",""));
                linkKey = separateValues[6].replace(" ","").toLowerCase();
                link = separateValues[7].replace(" ","");
            }else{
                threshold = 0;
                target = 0;
                maxCount = 0;
                startValue = 0;
                interval = 0;
                cap = 0;

                linkKey = "";
                link = "";
            }

        }else{
            threshold = 0;
            target = 0;
            maxCount = 0;
            startValue = 0;
            interval = 0;
            cap = 0;
            linkKey = "";
            link = "";
        }

    }

    /**
     * Returns true when Long.parseLong accepts the text: a leading sign is allowed, while empty
     * text or a value outside the long range returns false.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
    long cap;
    String link;
}
