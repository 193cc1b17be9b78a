/*
 * Wraps an input stream so that skip keeps calling the inner stream's skip until n bytes are
 * skipped or one call skips none.
 */
package com.evbenia.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchInputStream2 extends FilterInputStream {
    public PatchInputStream2(InputStream in) {
      super(in);
    }
  
    @Override
	public long skip(long n) throws IOException {
      long m = 0L;
      while (m < n) {
        long skipped = in.skip(n-m);
        if (skipped == 0L) break;
        m += skipped;
      }
      return m;
    }

  }
