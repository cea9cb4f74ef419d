/*
 * Orders log files with "Log.log" first and the rest by the date the service parses from each
 * name, oldest first.
 */
package com.norvinor;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

class LogFileComparator
    implements Comparator
{

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareByDate((File)obj, (File)obj1);
    }

    LogFileComparator(LogService logservice)
    {
        super();
        logService = logservice;
    }

    public int compareByDate(File file, File file1)
    {
        // Example: Log.log against any file gives -1, any file against Log.log gives 1, an earlier
        // date gives -1, an equal or later date gives 1, and an unparsable name gives 0.
        int i = -1;
        if(!"Log.log".equals(file.getName()))
        {
            if("Log.log".equals(file1.getName()))
            {
                i = 1;
            } else
            {
                String s = logService.getDateFromFileName(file.getName());
                String s1 = logService.getDateFromFileName(file1.getName());
                try
                {
                    if(!logService.dateFormat.parse(s).before(logService.dateFormat.parse(s1)))
                    {
                        i = 1;
                    }
                }
                catch(ParseException parseexception)
                {
                    i = 0;
                }
            }
        }
        return i;
    }

    final LogService logService;
}
