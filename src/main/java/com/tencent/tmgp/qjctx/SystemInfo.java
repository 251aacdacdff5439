/*
 * Reads the CPU count, the first core's maximum frequency and total memory from Linux proc and sys
 * files. The instance fields start at 1, 1000 and 512, and GetSystemInfo overwrites all three with
 * the static readers' results. Each reader logs and falls back on failure: 1 CPU, 1000 MHz, and 0
 * MB for memory, so a failed memory read replaces the 512 default with 0.
 */
package com.tencent.tmgp.qjctx;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
	public int mCpuNum = 1;
	public int mCpuFreqMHz = 1000;//MHz
	public int mMemTotalMB = 512;//MB
	
	public void GetSystemInfo() {
		mCpuNum = GetCpuNum();
		mCpuFreqMHz = GetCpuFreqMHz();
		mMemTotalMB = GetTotalMemMB();
	}
	
	public static int GetCpuNum() {
		String path="/proc/cpuinfo";
	    BufferedReader br = null;   
	    int cpuMaxIndex = 0;
	    try {       
	        br = new BufferedReader(new FileReader(path));
	        while(true) {
	            String line = br.readLine();
	            if(null == line) {
	                break;
	            }

	            if(line.contains("processor")) {
	            	// "processor : 3" yields 3; a non-numeric value after the colon makes parseInt
	            	// throw, ending the scan with the highest index found so far.
	            	line = line.substring(line.indexOf(':')+1).trim();
	            	int index = Integer.parseInt(line);
	            	if (index > cpuMaxIndex) {
	            		cpuMaxIndex = index;
	            	}
	            }
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(null != br) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    // Indexes are zero-based, so processors 0 to 3 give 4; an unreadable file gives 1.
	    return cpuMaxIndex+1;
	}
	
	public static int GetCpuFreqMHz() {
		String path="/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	    BufferedReader br = null;   
	    int cpuMHz = 1000;
	    try {       
	        br = new BufferedReader(new FileReader(path));
	        String line = br.readLine();
	        if(null != line) {
	            // The file holds kHz, so 1512000 becomes 1512 MHz; only cpu0 is read.
	            int kHz = Integer.parseInt(line.trim());
	            cpuMHz = kHz/1000;
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(null != br) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return cpuMHz;
	}
	
	public static int GetTotalMemMB() {
		String path="/proc/meminfo";
	    BufferedReader br = null;   
	    int memTotal = 0;
	    try {       
	        br = new BufferedReader(new FileReader(path));
	        while(true) {
	            String line = br.readLine();
	            if(null == line) {
	                break;
	            }

	            if(line.contains("MemTotal")) {
	            	// "MemTotal:  2048000 kB" keeps the text between the colon and the first 'k',
	            	// 2048000 kB, which divided by 1024 gives 2000 MB.
	            	line = line.substring(line.indexOf(':')+1, line.indexOf('k')).trim();
	            	memTotal = Integer.parseInt(line);
	            	memTotal /= 1024;
	            }
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(null != br) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return memTotal;
	}
}
