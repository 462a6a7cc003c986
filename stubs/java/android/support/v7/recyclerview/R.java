/*
 * Stand-in for the R class that an Android build generates for the recyclerview-v7 AAR (the AAR
 * ships none): the styleable RecyclerView reads, with this app's ids from cn.dorsato.llsq.R.
 */
package android.support.v7.recyclerview;

public final class R {
	public static final class styleable {
		public static int[] RecyclerView = cn.dorsato.llsq.R.styleable.RecyclerView;
		public static int RecyclerView_android_orientation = cn.dorsato.llsq.R.styleable.RecyclerView_android_orientation;
		public static int RecyclerView_layoutManager = cn.dorsato.llsq.R.styleable.RecyclerView_layoutManager;
		public static int RecyclerView_spanCount = cn.dorsato.llsq.R.styleable.RecyclerView_spanCount;
		public static int RecyclerView_reverseLayout = cn.dorsato.llsq.R.styleable.RecyclerView_reverseLayout;
		public static int RecyclerView_stackFromEnd = cn.dorsato.llsq.R.styleable.RecyclerView_stackFromEnd;
	}
}
