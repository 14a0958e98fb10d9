/*
 * The typed blanks (input.hengxian) of the listening pages that ListenHtmlBuilder builds, loaded
 * after tingli.js by TestActivity, ResultActivity and Error_Question_WarActivity. Tapping a blank
 * opens the screen's own keyboard (jsToAndroid.showKeyboardView), which hands the typed text
 * back through showKeyBoardView; a blank with text marks its sub-question done.
 */
var BLANK_HINT = '请输入内容';
var activeBlank = null;

function blankValue(blank) {
    return blank.value === BLANK_HINT ? '' : blank.value;
}

/* i: the sub-question, from 1. */
function openKeyboardView(i) {
    activeBlank = document.getElementById('input_text' + i);
    var js = window.jsToAndroid;
    if (activeBlank && js && js.showKeyboardView) {
        js.showKeyboardView(blankValue(activeBlank), 0, 0);
    }
}

function showKeyBoardView(text) {
    if (activeBlank) {
        activeBlank.value = text;
        setDone();
    }
}

function setDone() {
    if (activeBlank) {
        markDone(parseInt(activeBlank.getAttribute('data-Num'), 10) - 1, blankValue(activeBlank) !== '');
    }
}

/* 0: the keyboard is open and covers the lower half; 1: it is closed. */
function changeDivHeight(state) {
    document.body.style.paddingBottom = state == 0 ? '50%' : '0';
    if (state == 0 && activeBlank && activeBlank.scrollIntoView) {
        activeBlank.scrollIntoView(false);
    }
}
