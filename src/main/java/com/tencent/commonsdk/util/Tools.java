/*
 * Static helpers for running an external command and collecting its output, copying map entries,
 * and turning dotted number text into a long, plus a main that prints one conversion.
 */
package com.tencent.commonsdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

public class Tools
{

    /**
     * Runs cmd in workdirectory with stderr merged into stdout and joins the output lines with
     * '\n', with no trailing newline; any exception returns whatever was collected so far,
     * possibly "".
     */
    public static String exeCmd(String workdirectory, String[] cmd)
    {
        StringBuffer sb = new StringBuffer("");
        try {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.directory(new File(workdirectory));
        builder.redirectErrorStream(true);
        Process process = builder.start();
        InputStream in = process.getInputStream();
        InputStreamReader isrout = new InputStreamReader(in);
        BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
        String line = null;
        while ((line = brout.readLine()) != null)
        {
            // Separator test is on the text collected so far, so a leading empty line also keeps
            // the next line from getting a separator.
            if ("".equals(sb.toString()))
            {
                sb.append(line);
            } else
            {
                sb.append('\n').append(line);
            }
        }
        } catch (Exception e) {
            
            
        }

        return sb.toString();

    }

    /**
     * dest is cleared first, so a null src leaves it empty; entries are copied shallowly.
     */
    public static void copyMap(Map dest, Map src)
    {
        dest.clear();
        if (src == null)
        {
            return;
        }
        Iterator it = src.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            dest.put(entry.getKey(), entry.getValue());
        }

    }

    /**
     * Part 3 is weighted 2^24, part 2 2^16, part 1 2^8 and part 0 1; a part that is missing or not
     * a number is printed as an exception and adds 0.
     */
    public static long ip2Long(String ipstr)
    {
        String[] ipsub = ipstr.split("\\.");
        long iplong = 0L;
        for (int i = 3; i >= 0; i--)
        {
            long cf = 0L;
            if (i == 3)
            {
                cf = (long) Math.pow(2,24);
            }
            if (i == 2)
            {
                cf = (long) Math.pow(2,16);
            }
            if (i == 1)
            {
                cf = (long) Math.pow(2,8);
            }
            if (i == 0)
            {
                cf = (long) Math.pow(2,0);
            }
            try
            {
                iplong += Long.valueOf(ipsub[i]) * cf;
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        return iplong;
    }

    public static void main(String agr[])
    {
        // Traces to 1*2^24 + 12*2^16 + 1*2^8 + 1 = 16777216 + 786432 + 256 + 1 = 17563905.
        System.out.println(Tools.ip2Long("1.1.12.1"));
    }
}
