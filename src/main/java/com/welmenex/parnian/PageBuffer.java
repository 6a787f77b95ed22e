package com.welmenex.parnian;

/**
 * One index entry: its title bytes in a fixed-size array, its first page, and the number of its
 * child table, 0 when it has none. Both numbers start at zero.
 */
class PageBuffer
{
  public int firstPage;
  public int childIndex;

  public PageBuffer(IndexActivity indexActivity, int size)
  {
    this.activity = indexActivity;
    this.firstPage = 0;
    this.childIndex = 0;
    this.data = new byte[size];
  }

  public byte[] data;
  final IndexActivity activity;
}
