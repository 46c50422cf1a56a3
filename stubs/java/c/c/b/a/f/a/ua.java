// Stand-in for the Google Mobile Ads SDK: adapter initialization listener (obfuscated ua).
package c.c.b.a.f.a;

public class ua {
}
