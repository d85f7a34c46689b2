package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the date picker library's DatePicker (not served), on Android's own
 * DatePickerDialog. Only the year-month-day mode (0) the app uses.
 */
public class DatePicker {

	private Activity mActivity;
	private int mStartYear;
	private int mEndYear;
	private OnYearMonthDayPickListener mListener;

	/**
	 * The mode argument is ignored in this stub, which always shows a year-month-day dialog,
	 * unlike the library, where the mode selects which date fields the picker shows.
	 */
	public DatePicker(Activity activity, int mode) {
		mActivity = activity;
	}

	public void setRange(int startYear, int endYear) {
		mStartYear = startYear;
		mEndYear = endYear;
	}

	public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
		mListener = listener;
	}

	public void show() {
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				if (mListener != null) {
					mListener.onDatePicked(String.format(Locale.US, "%04d", year),
							String.format(Locale.US, "%02d", month + 1), String.format(Locale.US, "%02d", day));
				}
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		Calendar limit = Calendar.getInstance();
		limit.set(mStartYear, Calendar.JANUARY, 1, 0, 0, 0);
		dialog.getDatePicker().setMinDate(limit.getTimeInMillis());
		limit.set(mEndYear, Calendar.DECEMBER, 31, 23, 59, 59);
		dialog.getDatePicker().setMaxDate(limit.getTimeInMillis());
		dialog.show();
	}

	public interface OnYearMonthDayPickListener {
		void onDatePicked(String year, String month, String day);
	}
}
