/*
 * Keeps a three-tab radio group in step with a ViewPager. Each page selection checks the matching
 * tab. For some moves it also builds a 300 ms horizontal TranslateAnimation, whose start offset
 * depends on the previously selected page held in currentIndex. The offsets are derived from the
 * tab width and the margin passed in.
 */
package cn.evmerix.pager;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;
import cn.evmerix.aishangtixue.R;

public class TabIndicatorListener implements ViewPager.OnPageChangeListener{

        private RadioGroup radioGroup;
        /**
         * Margin before a tab. One tab step is this margin on both sides plus the tab width.
         */
        private int startOffset=0;
        private int currentIndex=0;
        private int tabWidth;
        int tabOffset;
        int doubleTabOffset;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * currentIndex should be the page shown first, because onPageSelected() picks the slide start from the
         * previous index.
         */
        public TabIndicatorListener(int startOffset, int currentIndex, int tabWidth, RadioGroup radioGroup) {
            this.startOffset=startOffset;
            this.currentIndex=currentIndex;
            this.tabWidth=tabWidth;
            this.radioGroup=radioGroup;
            // With startOffset 10 and tabWidth 100, tabOffset is 10*2+100 = 120 and
            // doubleTabOffset is 240. These are the offsets this listener uses for pages 1 and 2.
            tabOffset = startOffset * 2 + tabWidth;
            doubleTabOffset=tabOffset*2;
        }

        @Override
        public void onPageSelected(int position) {

            // Positions other than 0, 1 and 2 match no case, so no tab is checked and currentIndex
            // stays as it was.
            switch (position) {
                case 0:
                    radioGroup.check(R.id.singleTab);
                    // currentIndex changes here only when the previous page was 1 or 2.
                    // Reselecting 0 from 0 leaves it at 0 and builds nothing.
                    if (currentIndex == 1) {
                        Animation animation = new TranslateAnimation(tabOffset,0,0,0);
                        currentIndex = position;
                        // setFillAfter keeps the animation's end position once it finishes.
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                    } else if (currentIndex == 2) {
                        Animation  animation = new TranslateAnimation(doubleTabOffset,0,0,0);
                        currentIndex = position;
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                    }
                    break;
                case 1:
                    radioGroup.check(R.id.linkTab);
                    if (currentIndex ==0) {
                        // Coming from page 0, the slide starts at startOffset, whereas the slide
                        // back to page 0 ends at 0.
                        Animation  animation = new TranslateAnimation(startOffset, tabOffset, 0, 0);
                        currentIndex = position;
                        animation.setFillAfter(true);
                        animation.setDuration(300);

                    } else if (currentIndex == 2) {
                        Animation   animation = new TranslateAnimation(doubleTabOffset, tabOffset, 0, 0);
                        currentIndex = position;
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                    }
                    break;
                case 2:
                    radioGroup.check(R.id.commentTab);
                    // Page 2 always updates currentIndex but builds no animation.
                    currentIndex=position;
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

}
