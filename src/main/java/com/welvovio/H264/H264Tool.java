/*
 * Converts byte ranges to int values.
 */
package com.welvovio.H264;

public class H264Tool {

	//change little-endian bytes to int
	int byte2int(byte[] buf, int offset, int len) {

		short tmp;
		int value = 0;
		int a = 0;

        for(int i=0;i<len;i++,a+=8) {
            tmp = (short) (buf[offset+i] & 0xff);
            if(tmp==0) {
                continue;
			}
			// Byte i is shifted by 8*i, so bytes 0x34 and 0x12 give 0x1234.
			value += tmp << a;
        }

        return value;
	}

	//parse ASCII decimal digits, ignoring other bytes
	int byteToInt(byte[] buf, int offset, int len) {
		byte tmp;
		int value = 0;
		int x;

        for(int i=0;i<len;i++) {
			tmp = buf[offset+i];
			if( tmp<0x30 || tmp>0x39 ) {
				 //not number
			}
			else {
				tmp-=0x30;
				if(tmp==0) {
					continue;
				}
				x=0;
				// A digit's power of ten is the count of later digits in the range, so '1',' ','2'
				// gives 12.
				for(int m=i+1;m<len;m++) { if(buf[offset+m]>=0x30 && buf[offset+m]<=0x39) x++; }
				int j=0,k=1;
				for( j=0; j < x; j++ ) {
					k *= 10;				}
				value += (tmp * k);
			}
        }
 
        return value;
	}	

}
