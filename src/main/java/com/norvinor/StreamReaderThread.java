/*
 * Drains an input stream line by line on its own thread. Each line is added to the supplied list,
 * or read and discarded when the three-argument constructor was used. The thread ends at end of
 * stream or on an IOException, which is logged under the thread's given name.
 */
package com.norvinor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class StreamReaderThread extends Thread
{

    StreamReaderThread(LogService logservice, InputStream inputstream, List list, String s)
    {
        super();
        service = logservice;
        stream = inputstream;
        lines = list;
        name = s;
    }

    StreamReaderThread(LogService logservice, InputStream inputstream, String s)
    {
        super();
        service = logservice;
        stream = inputstream;
        // A null list makes run read lines without keeping them.
        lines = null;
        name = s;
    }

    @Override
    public void run()
    {
        try
        {
            InputStreamReader inputstreamreader = new InputStreamReader(stream);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
            while(true)
            {
                String s = bufferedreader.readLine();
                // readLine returns null only at end of stream, which ends the thread normally.
                if(s == null)
                {
                    return;
                }
                if(lines != null)
                {
                    lines.add(s);
                }
            }
        }
        catch(IOException ioexception)
        {
            Log.e("LogService", (new StringBuilder()).append(name).append(" error").toString());
            ioexception.printStackTrace();
        }
    }

    final LogService service;
    InputStream stream;
    List<String> lines;
    String name;
}
