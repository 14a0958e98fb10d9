/*
 * The 7101-7104 listen-and-answer page (QuestionHtmlPage) of TestActivity, ResultActivity and
 * Error_Question_WarActivity. load('1') shows the answering page, load('2') the result page.
 * startanswer() asks the screen to run the answer (Question7101Start(1)); on the result page
 * playoriginal() and playrecording() play the passage and the answer (3 and 4; againtime's 2 is
 * ignored by the screens). While the answer is recorded ExerciseWebPresenter shows its waveform
 * and count-down; setscore fills in the answer's three scores.
 */
var answering = false;
var countDown = null;

function byId(id) {
    return document.getElementById(id);
}

function showId(id, shown) {
    var e = byId(id);
    if (e) {
        e.style.display = shown ? '' : 'none';
    }
}

function ask(index) {
    if (window.jsToAndroid && typeof jsToAndroid.Question7101Start == 'function') {
        jsToAndroid.Question7101Start(index);
    }
}

function load(mode) {
    answering = mode == '1';
    showId('div_doquestion', answering);
    showId('div_recording', false);
    showId('div_button', !answering);
    showId('div_showanswer', !answering);
}

/* Marks the page's questions done (the number bar lists a sign for each) and starts the answer. */
function startanswer() {
    showId('div_doquestion', false);
    showId('div_recording', true);
    var cells = document.querySelectorAll('#table_number td');
    var halves = cells.length > 1 ? cells[1].textContent.split('(SF####FS)') : [];
    var count = halves.length > 1 ? Math.max(1, halves[1].split('##sf##').length - 1) : 1;
    var first = cells.length > 0 ? parseInt(cells[0].getElementsByTagName('span')[0].textContent, 10) : 1;
    for (var i = 0; i < count && window.jsToAndroid && typeof jsToAndroid.setDone == 'function'; i++) {
        jsToAndroid.setDone(first + i);
    }
    ask(1);
}

/* The result screen names the question to show this way on every page; this page holds one. */
function gettiaohao() {
}

function againtime() {
    ask(2);
}

function playoriginal() {
    ask(3);
}

function playrecording() {
    ask(4);
}

/* The answer was stopped: it can be started again. */
function androidStartJS() {
    androidEndTotalCountDownJS();
    showId('div_recording', false);
    showId('div_doquestion', answering);
}

/* The answer has ended. */
function android7101EndStateJS() {
    androidEndTotalCountDownJS();
    showId('div_recording', false);
}

function androidTotalCountDownJS(seconds) {
    androidEndTotalCountDownJS();
    var left = parseInt(seconds, 10);
    var tick = function () {
        document.querySelector('.minute').innerHTML = (left < 600 ? '0' : '') + Math.floor(left / 60);
        document.querySelector('.second').innerHTML = (left % 60 < 10 ? '0' : '') + left % 60;
        if (left-- <= 0) {
            clearInterval(countDown);
        }
    };
    tick();
    countDown = setInterval(tick, 1000);
}

function androidEndTotalCountDownJS() {
    clearInterval(countDown);
    document.querySelector('.minute').innerHTML = '';
    document.querySelector('.second').innerHTML = '';
}

/* level 0, 4, 8 or 12: that many bars of each side light up. */
function androidWaveFormJS(level) {
    var bars = document.querySelectorAll('.w_left i, .w_right i');
    for (var i = 0; i < bars.length; i++) {
        bars[i].style.background = i % 16 < parseInt(level, 10) ? '#41B4FF' : '#dddddd';
    }
}

/* The scores of the first part and of the second part's two answers, and their total. */
function setscore(first, second, third) {
    var cells = document.querySelectorAll('#div_showanswer td:nth-child(2)');
    var scores = [first, second, third];
    var total = 0;
    for (var i = 0; i < scores.length && i < cells.length; i++) {
        cells[i].innerHTML = scores[i];
        total += parseFloat(scores[i]) || 0;
    }
    var head = document.querySelector('#div_showanswer > p');
    if (head) {
        head.innerHTML = '[本题得分:' + Math.round(total * 100) / 100 + '分]';
    }
}

/* A homework whose scores are not shown (isScoreDisplay off): the page keeps its "--". */
function setExamHomeworkScore() {
}

/*
 * The number bar's middle cell holds "levels(SF####FS)signs", each entry followed by "##sf##"
 * (sign 0 = marked for review); the mark button marks the page's questions or clears their marks.
 */
function clicksign() {
    var cells = document.querySelectorAll('#table_number td');
    if (cells.length < 3) {
        return;
    }
    var halves = cells[1].textContent.split('(SF####FS)');
    var flag = (halves.length > 1 ? halves[1] : '').charAt(0) == '0' ? 1 : 0;
    cells[1].textContent = halves[0] + '(SF####FS)' + (halves.length > 1 ? halves[1] : '0').replace(/[01]/g, flag);
    cells[2].getElementsByTagName('img')[0].style.opacity = flag === 0 ? '1' : '0.5';
    if (window.jsToAndroid && typeof jsToAndroid.setKYSign == 'function') {
        jsToAndroid.setKYSign(flag, cells[0].getElementsByTagName('span')[0].textContent.trim());
    }
}
