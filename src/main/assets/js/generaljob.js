/*
 * The all-subject homework pages that TestHtmlBuilder builds, one question a page, loaded by
 * AllObjectTestActivity (answering) and AllObjectResultActivity (the marked answers, which the
 * question's data-trueAnswer and data-userAnswer carry). Kinds: 1 one choice, 2 several choices,
 * 3 true or false (an option's number from 1: 1 is 对), 4 blanks typed in the page, 5 a worked
 * answer typed or photographed (4 and 5 take a photo through jsToAndroid.takePhoto and
 * selectPicture). The answers leave the page only through jsToAndroid.call(answers, mode):
 * mode "1" a photo (its url), "2" chosen or typed.
 */
var picture = null;
var pictureKept = false;
var pageReady = false;

function bridge() {
    return window.jsToAndroid || null;
}

function container() {
    return document.querySelector('div.question_container');
}

function choices() {
    var box = container();
    return box ? box.querySelectorAll('input[type=radio], input[type=checkbox]') : [];
}

/* "2", "B", "T", "对" ... as an option's number ("" when none). */
function optionNumber(value) {
    var v = String(value == null ? '' : value).replace(/^\s+|\s+$/g, '').toUpperCase();
    if (/^[0-9]+$/.test(v)) {
        return v;
    }
    if (v === 'T' || v === 'TRUE' || v === '对' || v === '正确' || v === '√') {
        return '1';
    }
    if (v === 'F' || v === 'FALSE' || v === '错' || v === '错误' || v === '×') {
        return '2';
    }
    return /^[A-Z]$/.test(v) ? String(v.charCodeAt(0) - 64) : '';
}

function numbersOf(text) {
    var values = String(text == null ? '' : text).split(',');
    var numbers = [];
    for (var i = 0; i < values.length; i++) {
        if (optionNumber(values[i]) !== '') {
            numbers.push(optionNumber(values[i]));
        }
    }
    return numbers;
}

/* The chosen options stand out. */
function setListenLabel(i, type) {
    var box = container();
    var labels = box ? box.getElementsByTagName('label') : [];
    for (var j = 0; j < labels.length; j++) {
        var input = labels[j].querySelector('input');
        if (input && input.checked) {
            labels[j].classList.add('chosen');
        } else {
            labels[j].classList.remove('chosen');
        }
    }
}

/* The tap reaches the option's input through its label, and setListenLabel through the question. */
function letter_select_box_click() {
}

/* The screen keeps each question's answer itself (its answer card reads them): nothing to mark. */
function setDone() {
}

/* This screen has no keyboard of its own: the blank takes the text in the page. */
function openKeyboardView(j) {
    var blank = document.getElementById('input_text' + j);
    if (blank) {
        blank.focus();
    }
}

function countWords() {
    var area = document.getElementById('textareas');
    var count = document.querySelector('div.word_count');
    if (area && count) {
        count.textContent = area.value.replace(/\s/g, '').length + '字';
    }
}

function showPicture(src) {
    var img = document.querySelector('img.picture');
    var close = document.querySelector('span.pic_answer_close_btn');
    if (img) {
        img.src = src.charAt(0) === '/' ? 'file://' + src : src;
        img.style.display = '';
    }
    if (close) {
        close.style.display = '';
    }
}

/* The photo the screen uploaded (its url) answers the question. */
function setshowPicture(fileId, type) {
    picture = String(fileId);
    pictureKept = false;
    showPicture(picture);
    var menu = document.querySelector('div.pop_menu');
    if (menu) {
        menu.style.display = 'none';
    }
}

function showPictureOnclick() {
    if (bridge() && picture !== null) {
        bridge().showPicture(picture);
    }
}

/* The photo's close button: the question is answered by what is typed again. */
function setOnclick() {
    var img = document.querySelector('img.picture');
    var close = document.querySelector('span.pic_answer_close_btn');
    picture = null;
    pictureKept = false;
    if (img) {
        img.removeAttribute('src');
        img.style.display = 'none';
    }
    if (close) {
        close.style.display = 'none';
    }
}

function uploadphoto_prompt_close_click() {
    var prompt = document.querySelector('div.uploadphoto_prompt');
    if (prompt) {
        prompt.style.display = 'none';
    }
}

/*
 * Asked for the answer (on each move and on the hand-in). A photo the screen handed back is its
 * local copy: the screen keeps the url it has (no answers sent).
 */
function getListenResult(type) {
    var answers = [];
    var mode = '2';
    var boxes = choices();
    if (picture !== null) {
        mode = '1';
        answers = pictureKept ? null : [picture];
    } else if (boxes.length > 0) {
        var one = '';
        for (var j = 0; j < boxes.length; j++) {
            if (String(type) === '2') {
                answers.push(boxes[j].checked ? String(j + 1) : '');
            } else if (boxes[j].checked) {
                one = String(j + 1);
            }
        }
        if (String(type) !== '2') {
            answers.push(one);
        }
    } else {
        var blanks = document.querySelectorAll('input.hengxian');
        for (var b = 0; b < blanks.length; b++) {
            answers.push(blanks[b].value);
        }
        var area = document.getElementById('textareas');
        if (area) {
            answers.push(area.value);
        }
    }
    if (bridge()) {
        bridge().call(answers, mode);
    }
    return answers;
}

/* The answer kept for this question: mode "1" the local copy of its photo, else an array. */
function setListenResult(type, given, mode) {
    if (String(mode) === '1') {
        showPicture(String(given));
        picture = String(given);
        pictureKept = true;
        return;
    }
    var values = typeof given === 'string' ? [given] : (given || []);
    var boxes = choices();
    for (var i = 0; i < values.length; i++) {
        var n = parseInt(optionNumber(values[i]), 10);
        if (n >= 1 && n <= boxes.length) {
            boxes[n - 1].checked = true;
        }
    }
    var blanks = document.querySelectorAll('input.hengxian');
    for (var b = 0; b < blanks.length && b < values.length; b++) {
        blanks[b].value = values[b];
    }
    var area = document.getElementById('textareas');
    if (area && values.length > 0) {
        area.value = values[0];
    }
    countWords();
    setListenLabel(1, type);
}

/* The result page: the options given and the right ones. */
function showGiven() {
    var box = container();
    if (!box || !box.hasAttribute('data-trueAnswer')) {
        return;
    }
    var right = numbersOf(box.getAttribute('data-trueAnswer'));
    var given = numbersOf(box.getAttribute('data-userAnswer'));
    var labels = box.getElementsByTagName('label');
    for (var j = 0; j < labels.length; j++) {
        var n = String(j + 1);
        var input = labels[j].querySelector('input');
        if (input) {
            input.checked = given.indexOf(n) >= 0;
            input.disabled = true;
        }
        if (given.indexOf(n) >= 0) {
            labels[j].classList.add('chosen');
        }
        if (right.indexOf(n) >= 0) {
            labels[j].classList.add('answer');
        }
    }
}

/* result: "0" the question got full marks, "1" not. */
function ListenshowAnswer(result) {
    showGiven();
    var chosen = document.querySelectorAll('label.chosen');
    for (var k = 0; k < chosen.length; k++) {
        chosen[k].classList.add(String(result) === '0' ? 'right' : 'wrong');
    }
}

/* The page has loaded: the photo buttons and the word count start working. */
function Listenloaded() {
    if (pageReady) {
        return;
    }
    pageReady = true;
    var photo = document.querySelector('div.tool_btn.photo');
    var menu = document.querySelector('div.pop_menu');
    if (photo && menu) {
        photo.onclick = function () {
            menu.style.display = menu.style.display === 'none' ? 'block' : 'none';
        };
    }
    var take = document.querySelector('div.take_photo');
    if (take) {
        take.onclick = function () {
            bridge().takePhoto();
        };
    }
    var select = document.querySelector('div.select_picture');
    if (select) {
        select.onclick = function () {
            bridge().selectPicture();
        };
    }
    var area = document.getElementById('textareas');
    if (area) {
        area.addEventListener('input', countWords);
    }
    showGiven();
}
