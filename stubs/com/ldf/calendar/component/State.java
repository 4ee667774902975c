// Stand-in for the ldf calendar (com.ldf.calendar): where a day shown in a month grid stands.
package com.ldf.calendar.component;

public enum State { CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT }
