package com.valrevia;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.R;

/**
 * Hosts a SpbListView plus an optional AlphabetBar, list header and index box. It listens to list
 * scroll, list touch, bar touch and adapter changes, and drives the index views from the adapter's
 * Indexer.
 */
public final class AlphabetIndexedListView extends RelativeLayout implements View.OnTouchListener, AbsListView.OnScrollListener, AlphabetBarTouchListener, AdapterCallback {
    // inflate된 하위 View들입니다.
    private SpbListView listView;
    private AlphabetBar alphabetBar;
    private TextView listHeader, indexBox;

    // refreshIndexState()에서 설정되며, 해당 View가 있고 인덱서가 정상 상태이면 true입니다.
    /** The alphabet bar is in use */
    private boolean alphabetBarEnabled;
    /** The list header is in use */
    private boolean listHeaderEnabled;
    /**
     * All three enabled flags start false after inflation. They become true only while the indexer
     * exists and reports state 0, and only for views that were found.
     */
    private boolean indexBoxEnabled;

    /** 스크롤이 변할 때 현재 스크롤의 상태를 저장하고 있습니다. */
    private int scrollState; // onScrollStateChanged() function

    /** 알파벳 바 터치가 처리될 때마다 이전의 Y좌표를 저장해 놓습니다. */
    private float lastTouchY; // onAlphabetBarTouch() function

    /**
     * When true, a hidden alphabet bar is set to GONE and gives up its layout space; when false it
     * is set to INVISIBLE and keeps that space. A change takes effect the next time the bar is
     * hidden.
     */
    private boolean useGoneVisibility = false;

    /** 라벨 길이별 indexBox 글자의 가로 스케일을 저장해 놓습니다. */
    private float[] scaleCache = null;

    /** 현재 설정된 어댑터입니다. */ 
    ListAdapter adapter = null;

    /** 현재 어댑터의 인덱서입니다. 없으면 null입니다. */
    /* package */ Indexer indexer = null;

    // Callback for updating Indexer if datasource changes
    private DataSetObserver dataSetObserver;

    /** 리스트 또는 알파벳 바에서 발생한 터치 이벤트를 전달받는 리스너입니다. */
    private OnListTouchListener listTouchListener;

    public AlphabetIndexedListView(Context context) {
        super(context);
    }

    public AlphabetIndexedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetIndexedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


	@Override
	protected void onFinishInflate() {		
		TraceLog.beginSection("AlphabetIndexedListView");

		super.onFinishInflate();

		// AlphabetIndexedListView 안에 SpbListView가 필수로 존재해야 합니다.
		listView = (SpbListView) findViewById(android.R.id.list);
		if (listView == null) { 
			throw new RuntimeException("Your content must have a SpbListView whose id attribute is 'android.R.id.list'");
		} else {
			listView.addOnScrollListener(this);
			listView.setOnAdapterChangedListener(this);

			// 리스트의 터치 이벤트는 onTouch()를 거쳐 listTouchListener로 전달됩니다.
			listView.setOnTouchListener(this);
		}

		// AlphabetBar는 없을 수도 있습니다.
		alphabetBar = (AlphabetBar) findViewById(R.id.tc_alphabet_bar);
		if (alphabetBar != null) {
			// 알파벳 바에 터치 이벤트 리스너를 붙여줍니다.
			alphabetBar.setOnAlphabetBarTouchListener(this);
		}

		listHeader = (TextView) findViewById(R.id.alphabet_list_header_text);

		indexBox = (TextView) findViewById(R.id.alphabet_index_box);

		// 초기화 부분
		alphabetBarEnabled = false;
		listHeaderEnabled = false;
		indexBoxEnabled = false;

		// 인덱스 배열 할당
		if (alphabetBar != null && indexBox != null) {
			// onScroll()에서 보이는 섹션 인덱스를 채워 alphabetBar에 넘겨줍니다.
			visibleSections = new int[alphabetBar.getSectionCount()];
		}

		TraceLog.endSection("AlphabetIndexedListView");
	}


	/**
	 * 어댑터가 설정될 때 호출할 콜백입니다.
	 */
	@Override
	public void onAdapterSet(ListAdapter adapter) {
		// 이전 어댑터가 있는 경우 dataSetObserver 콜백을 지워줍니다.
		if (this.adapter != null && dataSetObserver != null) {
			// The observer is removed from the outgoing adapter before the swap, so that adapter
			// no longer holds this view through it.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}

		// 새로운 어댑터를 교체합니다.
		this.adapter = adapter;

		// 새로운 어댑터가 인덱싱된 어댑터의 한 종류인 경우
		if (adapter != null && adapter instanceof IndexedListAdapter) {

			final IndexedListAdapter indexedAdapter = (IndexedListAdapter) adapter;

			// 어댑터로부터 인덱스를 가져옵니다.
			indexer =  indexedAdapter.getIndexer();
			// Each adapter gets its own observer. It re-reads the indexer only while that adapter
			// is still the current one.
			dataSetObserver = new IndexObserver(this, indexedAdapter);

			// 데이터가 바뀌면 인덱스를 다시 가져오도록 등록합니다.
			this.adapter.registerDataSetObserver(dataSetObserver);

		} else {
			// 인덱싱된 어댑터가 아니면 인덱스는 사용할 수 없습니다.
			indexer = null;
			dataSetObserver = null;
		}

		// refreshing the indexer state.
		this.refreshIndexState();
	}


	/**
	 * Filled on each scroll with the section indices of the visible data items. It is sized to the
	 * bar's section count and is allocated in onFinishInflate only when both the bar and the index
	 * box exist.
	 */
	private int[] visibleSections;
	/**
	 * 스크롤될 때 리스트 헤더, 알파벳 바, 인덱스 박스를 갱신합니다.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		TraceLog.beginSection("AlphabetIndexedListView");

		// 화면 상단의 리스트 헤더를 갱신합니다.
		if (listHeaderEnabled) {
			this.setListHeader(firstVisibleItem);
		}

		if (alphabetBarEnabled || indexBoxEnabled) {				
			// 푸터는 데이터 항목이 아니므로 보이는 항목 수에서 제외합니다.
			int headerViewCount = listView.getHeaderViewsCount();
			visibleItemCount -= listView.getFooterViewsCount();

			int start, count;
			// Header views precede the data items, so positions are shifted into indexer space.
			// With 2 headers, firstVisibleItem 1 and visibleItemCount 5, one header is still
			// visible, giving start 0 and count 4.
			if (firstVisibleItem < headerViewCount) {
				// First visible item is within the headers
				if (visibleItemCount > (headerViewCount - firstVisibleItem)) {
					start = 0;
					count = visibleItemCount - (headerViewCount - firstVisibleItem);
				} else {
					// No data items are visible
					start = 0;
					count = 0;
				}
			} else {
				// First visible item is within the data items
				start = firstVisibleItem - headerViewCount;
				count = visibleItemCount;
			}

			// update alphabetBar
			int sectionsFilled = indexer.fillSectionsInRange( start, count, visibleSections);

			if (alphabetBarEnabled) {
				alphabetBar.setHighlightedSections(visibleSections, sectionsFilled);
			}

			// During a fling the box text follows the first visible section. That section index is
			// used directly as the bar index.
			if (indexBoxEnabled && scrollState == SCROLL_STATE_FLING && sectionsFilled > 0) {
				setIndexBoxText(indexer.getBarLabel(visibleSections[0]));
			}
		}

		TraceLog.endSection("AlphabetIndexedListView");
	}


	/**
	 * 스크롤 상태가 변할때 호출됩니다.
	 *
	 * @param view the view whose state is changing
	 * @param scrollState The new scroll state, 종류에는 SCROLL_STATE_IDLE,
	 *        SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING가 있으며 
	 *        현재 상태 값은 이 3가지 중 하나입니다.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		TraceLog.mark("AlphabetIndexedListView");

		this.scrollState = scrollState;

		// The box is made visible only by a bar touch. Reaching idle hides it.
		if (scrollState == SCROLL_STATE_IDLE && indexBoxEnabled) {
			setIndexBoxVisible(false);
		}
	}

	/**
	 * alphabet bar on touch
	 */
	@Override
	public boolean onAlphabetBarTouch(final View v, final int sectionIndex, final MotionEvent ev) {
		TraceLog.beginSection("AlphabetIndexedListView");

		// 들어온 터치 정보를 dispatch해줍니다.
		dispatchListTouch(v, ev);

		// 각 행동에 대한 기능을 실행합니다.
		final int action = ev.getAction();
		switch (action) {	
		case MotionEvent.ACTION_DOWN:	
		case MotionEvent.ACTION_MOVE:
			// Returning false reports the event as unused. On this path lastTouchY is not updated.
			if (indexer == null || indexer.getState() == 2) {
				// 인덱서가 없거나 사용할 수 없는 상태이면 처리하지 않습니다.
				TraceLog.endSection("AlphabetIndexedListView");
				return false;
			}

			if (indexBoxEnabled) {				
				setIndexBoxText(indexer.getBarLabel(sectionIndex));
				setIndexBoxVisible(true);
			}

			// 현재 보이는 리스트의 첫번째 아이템을 받아옵니다.
			int firstVisibleItem = listView.getFirstVisiblePosition();
			// Indexer positions exclude header views. The header count is subtracted before asking
			// the indexer and added back before setSelection.
			int offset = listView.getHeaderViewsCount();
			int itemPos;

			// ACTION_DOWN chooses the target from the current list position. ACTION_MOVE chooses
			// it from the drag direction, compared with the previous event's Y; for example, 120
			// then 100 means moving up.
			if (action == MotionEvent.ACTION_DOWN) {
				// With a new touch, start from the current list position.
				itemPos = indexer.getBarIndexForOffset(sectionIndex, firstVisibleItem - offset);
			} else {
				// Moving in one direction or the other.
				itemPos = indexer.getBarIndexForDirection(sectionIndex, ev.getY() < lastTouchY);
			}

			// 해당 항목으로 이동합니다.
			if (itemPos >= 0) {
				// A negative itemPos means no target, and the list stays where it is.
				listView.setSelection(itemPos + offset);
			}
			break;

			// 터치가 끝나면 indexBox를 숨깁니다.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// When the hand is lifted from the AlphabetBar, hide the overlay
			if (indexBoxEnabled) {
				setIndexBoxVisible(false);
			}
			break;

		}

		// Stored after the switch so that the next ACTION_MOVE compares against this event.
		lastTouchY = ev.getY();

		TraceLog.endSection("AlphabetIndexedListView");
		return true;
	}

	/**
	 * 인덱스 상태 & 필요한 레이아웃을 표시하도록 갱신합니다.
	 */
	final void refreshIndexState() {
		// Only state 0 counts as usable. With zero items the flags are still set, but the bar is
		// hidden.
		if (indexer == null || indexer.getState() != 0) {
			// 인덱서를 사용할 수 없으면 모든 인덱스 표시를 숨깁니다.
			if (this.alphabetBar != null) {
				alphabetBarEnabled = false;
				setAlphabetIndexBarVisibility(false);
			}
			if (this.listHeader != null) {
				listHeaderEnabled = false;
				this.listHeader.setVisibility(View.INVISIBLE);
			}
			if (this.indexBox != null) {
				indexBoxEnabled = false;
				setIndexBoxVisible(false);
			}
		} else {
			// 인덱서가 정상이므로 사용할 수 있는 표시들을 켭니다.						
			if (this.alphabetBar != null) {
				alphabetBarEnabled = true;
				if (indexer.getItemCount() > 0) {
					setAlphabetIndexBarVisibility(true);
				} else {
					// no indexed items
					setAlphabetIndexBarVisibility(false);
				}
			}
			if (this.listHeader != null) {
				listHeaderEnabled = true;				
			}
			if (this.indexBox != null) {
				indexBoxEnabled = true;				
			}
		}
	}

	/** 리스트 헤더를 갱신합니다. 
	 * 
	 * @param firstVisibleItem 현재 화면 맨 위에 있는 리스트 위치
	 */
	private void setListHeader(final int firstVisibleItem) {
		int headerViews = listView.getHeaderViewsCount();
		// Positions above the indexed range, including header views, have no section label.
		if (firstVisibleItem < indexer.getOffset() + headerViews) {
			this.listHeader.setVisibility(View.INVISIBLE);
		} else {
			final int itemPosition = firstVisibleItem - headerViews;

			if (this.adapter.getItemId(itemPosition) < 0) {
				this.listHeader.setVisibility(View.INVISIBLE);
			} else {
				if (itemPosition + 1 < this.adapter.getCount()) {
					if (this.adapter.getItemId(itemPosition + 1) > 0) {
						this.listHeader.setVisibility(View.VISIBLE);
						// set this item position strings
						this.listHeader.setText(indexer.getLabelForPosition(itemPosition));
					} else {
						this.listHeader.setVisibility(View.INVISIBLE);
					}
				} else {
					this.listHeader.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Shows or hides the index box.
	 * 
	 * @param isVisible Whether the index box should be visible
	 */	
	public void setIndexBoxVisible(boolean isVisible) {
		if (indexBox != null) {
			if (isVisible) {
				indexBox.setVisibility(View.VISIBLE);
			} else {
				indexBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 문자열을 indexBox(TextView)에 세팅하고, 박스 너비에 맞도록 글자 가로 스케일을 조정합니다.
	 * 
	 * @param s The String to show in the index box
	 */
	private void setIndexBoxText(final String s) {
		// The text and scale are only recomputed when the text changes, so repeated scroll
		// callbacks with the same label cost nothing.
		if (!TextUtils.equals(indexBox.getText(), s)) {
			indexBox.setText(s);

			if (s == null || !(s.length() > 1)) {
				// 한 글자 이하면 스케일을 원래대로 둡니다.
				indexBox.setTextScaleX(1.0f);
				return;
			}

			// Indexed by label length, and allocated again when the current indexer has longer
			// labels than the cache holds.
			if (scaleCache == null || scaleCache.length <= indexer.getMaxLabelLength()) {
				// indexer.getMaxLabelLength()는 인덱스 바 라벨 중 최대 길이를 리턴합니다.
				scaleCache = new float[indexer.getMaxLabelLength() + 1];
			}

			// 스케일은 문자열 길이별로 저장됩니다.
			int labelLength = s.length();
			// A cached value of 0 means not computed yet, since every stored scale is at least
			// 0.3.
			if (scaleCache[labelLength] > 0) {		
				indexBox.setTextScaleX(scaleCache[labelLength]);
			} else {
				// The starting guess shrinks with length: length 3 gives 0.7, and length 9 gives
				// 0.1, which is clamped to 0.3 without measuring.
				float scale = 1.0f - (0.1f * labelLength);
				if (scale < 0.3f) {
					indexBox.setTextScaleX(0.3f);
					scaleCache[labelLength] = 0.3f;
					return;
				}
				indexBox.setTextScaleX(scale);
				float textWidth = indexBox.getPaint().measureText(s);// Get the "size" of the string of text
				float boxWidth = indexBox.getWidth() - indexBox.getPaddingLeft() - indexBox.getPaddingRight();
				// The scale shrinks in 0.05 steps and is remeasured each time, until the text fits
				// the padded box width or reaches the 0.3 floor. A box with no width yet ends at
				// the floor.
				while (boxWidth < textWidth) {
					scale -= 0.05f;
					if (scale < 0.3f) {
						indexBox.setTextScaleX(0.3f);
						scale = 0.3f;
						break;
					}
					indexBox.setTextScaleX(scale);
					textWidth = indexBox.getPaint().measureText(s);
				}
				// store the scale in the cache
				scaleCache[labelLength] = scale;
			}
		}
	}



	/**
	 * True면 visible, false면 useGoneVisibility에 따라 gone 또는 invisible로 표시합니다.
	 *
	 * @param isVisible To make the AlphabetBar visible or not.
	 */
	private void setAlphabetIndexBarVisibility(boolean isVisible) {
		if (alphabetBar != null) {
			if (isVisible) {
				this.alphabetBar.setVisibility(View.VISIBLE);
			} else {
				// Hide the Index Bar
				if (useGoneVisibility) {
					alphabetBar.setVisibility(View.GONE);
				} else {
					alphabetBar.setVisibility(View.INVISIBLE);
				}
			} 
		}
	}

	/**
	 * Will change whether the index takes up space when it is not displayed
	 *
	 * @param useGoneVisibility True to use visibility gone, if false it will use invisible
	 */
	public void setGoneAlphabetBar(boolean useGoneVisibility) {
		this.useGoneVisibility = useGoneVisibility;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		dispatchListTouch(view, event);
		// Returning false lets the list handle the touch normally; the listener only observes it.
		return false;  // for this OnTouchListener, always return false.
	}


	/**
	 * Both callers ignore this result.
	 */
	private boolean dispatchListTouch(View view, MotionEvent event) {
		if (this.listTouchListener != null) {
			return this.listTouchListener.onListTouch(view, event);
		}
		return false;
	}


	/**
	 * Sets a OnListTouchListener that receives touches on the list and the alphabet bar.
	 *
	 * @param onListTouchListener The listener
	 */
	public void setOnAlphabetListTouchListener(OnListTouchListener onListTouchListener) {
		this.listTouchListener = onListTouchListener;
	}
}
