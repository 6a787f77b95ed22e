package com.welmenex.parnian;

/**
 * A fixed-size byte array, with a filled length and a read offset that both start at zero.
 */
class PageBuffer
{
  public int length;
  public int offset;

  public PageBuffer(IndexActivity indexActivity, int size)
  {
    this.activity = indexActivity;
    this.length = 0;
    this.offset = 0;
    this.data = new byte[size];
  }

  public byte[] data;
  final IndexActivity activity;
}
