/*
 * The listening pages that ListenHtmlBuilder builds (page type 1: 1100, 1200, 1300, 1700, 1800,
 * 7300, 13600, 13800), loaded with empty.js (the typed blanks) by TestActivity, ResultActivity
 * and Error_Question_WarActivity. This file plays the page's audio (img.paly_btn and its rate
 * list), shows one sub-question at a time, keeps the options chosen and the page's mark, tells
 * the screen which sub-questions are done and hands the answers (an option's number from 1, or
 * the typed text) to window.jsToAndroid.call; on the result page it shows them marked.
 */
var LETTERS = 'ABCDEFGHIJKLMNOPQRSTUVWXYZ';
var RATES = {'1': '0.75', '2': '1.0', '3': '1.25'};
var players = [];
var pageReady = false;

function bridge() {
    return window.jsToAndroid || null;
}

function containers() {
    return document.querySelectorAll('div.question_container');
}

/* The number in the practice of the page's first sub-question (the header's counter). */
function firstNumber() {
    var counter = document.getElementById('smartNum');
    return counter ? parseInt(counter.textContent, 10) : 1;
}

function setClass(element, name, on) {
    if (on) {
        element.classList.add(name);
    } else {
        element.classList.remove(name);
    }
}

/* index from 0 on this page; a sub-question with no answer is no longer done. */
function markDone(index, done) {
    var js = bridge();
    if (js && done && js.setDone) {
        js.setDone(firstNumber() + index);
    } else if (js && !done && js.getQsNum) {
        js.getQsNum(firstNumber() + index);
    }
}

/* The chosen option's number ("1" for A), the typed text, or "". */
function answerOf(container) {
    var radios = container.querySelectorAll('input[type=radio]');
    for (var i = 0; i < radios.length; i++) {
        if (radios[i].checked) {
            return String(i + 1);
        }
    }
    var blank = container.querySelector('input.hengxian');
    return blank ? blankValue(blank) : '';
}

function putAnswer(container, value) {
    var radios = container.querySelectorAll('input[type=radio]');
    for (var i = 0; i < radios.length; i++) {
        radios[i].checked = String(i + 1) === String(value);
    }
    var blank = container.querySelector('input.hengxian');
    if (blank && value !== '') {
        blank.value = value;
    }
    showChosen(container);
}

/* A chosen option stands out; a picture option shows its letter. */
function showChosen(container) {
    var labels = container.getElementsByTagName('label');
    for (var j = 0; j < labels.length; j++) {
        var radio = labels[j].querySelector('input');
        var chosen = !!(radio && radio.checked);
        setClass(labels[j], 'chosen', chosen);
        var letter = labels[j].querySelector('span[class^=optionButtonImg]');
        if (letter) {
            letter.style.display = chosen ? '' : 'none';
        }
    }
}

function setListenLabel(i, type) {
    var container = containers()[i - 1];
    showChosen(container);
    markDone(i - 1, answerOf(container) !== '');
}

function setListenLabelImg(i, type) {
    setListenLabel(i, type);
}

/* Asked for the answers (on a save or a move): one entry a sub-question, "" when unanswered. */
function getListenResult(subType) {
    var list = containers();
    var answers = [];
    for (var i = 0; i < list.length; i++) {
        answers.push(answerOf(list[i]));
    }
    if (bridge()) {
        bridge().call(answers, String(subType));
    }
    return answers;
}

/* given: an array, or the answers with "#!#" between; "***" is an unanswered one. */
function givenList(given) {
    if (given == null) {
        return [];
    }
    return typeof given === 'string' ? given.split('#!#') : given;
}

function setListenResult(subType, given) {
    var values = givenList(given);
    var list = containers();
    for (var i = 0; i < list.length && i < values.length; i++) {
        putAnswer(list[i], values[i] === '***' ? '' : values[i]);
    }
}

function letterOf(value, subType) {
    var table = String(subType) === '1707' ? 'TF' : LETTERS;
    var n = parseInt(value, 10);
    return n >= 1 && n <= table.length ? table.charAt(n - 1) : value;
}

/*
 * The result page: flags "0" right / "1" wrong and the right options' numbers, "#!#" between
 * (typed answers carry their right answer in the page); colours when showColor, the right option
 * when showAnswer.
 */
function ListenExamHomeworkshowAnswerOrColor(flags, given, rights, subType, showColor, showAnswer) {
    var marks = String(flags).split('#!#');
    var values = givenList(given);
    var right = String(rights).split('#!#');
    var list = containers();
    document.body.classList.add('marked');
    for (var i = 0; i < list.length; i++) {
        var value = values[i] == null || values[i] === '***' ? '' : String(values[i]);
        var isRight = marks[i] === '0';
        putAnswer(list[i], value);
        var chosen = list[i].querySelectorAll('input[type=radio]').length > 0;
        var shown = document.getElementById('yourAnswer' + (i + 1));
        if (shown) {
            shown.textContent = chosen && value !== '' ? letterOf(value, subType) : value;
            if (showColor) {
                shown.classList.add(isRight ? 'right' : 'wrong');
            }
        }
        var labels = list[i].getElementsByTagName('label');
        for (var j = 0; j < labels.length; j++) {
            if (showColor && String(j + 1) === value) {
                labels[j].classList.add(isRight ? 'right' : 'wrong');
            }
            if (showAnswer && String(j + 1) === right[i]) {
                labels[j].classList.add('answer');
            }
        }
    }
}

function showOnly(list, index) {
    for (var k = 0; k < list.length; k++) {
        list[k].style.display = k === index ? '' : 'none';
    }
}

/* sub: the sub-question to show, from 0. */
function ListenShowxiaoti(sub, first) {
    sub = parseInt(sub, 10);
    closeControls();
    showOnly(containers(), sub);
    showOnly(document.querySelectorAll('div.extanswer_description'), sub);
    var counter = document.getElementById('current_smart_num');
    if (counter) {
        counter.textContent = sub + 1;
    }
}

function gettiaohao(sub) {
    ListenShowxiaoti(sub);
}

function setSliderHeight(height) {
    var title = document.getElementById('title_div');
    if (title) {
        title.style.height = height + 'px';
    }
}

function setTitleExpand() {
    var text = document.querySelector('div.smartTitle2');
    var button = document.querySelector('span.expand_button');
    if (text) {
        var open = !text.classList.contains('expanded');
        setClass(text, 'expanded', open);
        if (button) {
            button.textContent = open ? '收起' : '展开';
        }
    }
}

function Listenzhankai() {
    document.getElementById('answerDown_div').style.display = 'block';
}

function Listenshouqi() {
    document.getElementById('answerDown_div').style.display = 'none';
}

/* The mark covers the page's sub-questions: 0 marks them, 1 clears the mark (signList's codes). */
function setListenSign() {
    var single = document.getElementById('signSingle');
    var marked = single.value !== '1';
    single.value = marked ? '1' : '0';
    setClass(document.getElementById('sign'), 'marked', marked);
    var js = bridge();
    if (js && js.setKYSign) {
        js.setKYSign(marked ? 0 : 1, String(firstNumber()));
    } else if (js && js.setSign) {
        js.setSign(marked ? 0 : 1, firstNumber());
    }
}

/* The audio players: tap to play or pause; the rate list sets the rate, which the app keeps. */
function closeControls() {
    for (var k = 0; k < players.length; k++) {
        if (players[k].audio) {
            players[k].audio.pause();
        }
        players[k].button.classList.remove('playing');
        if (players[k].list) {
            players[k].list.style.display = 'none';
        }
    }
}

function twoDigits(n) {
    return (n < 10 ? '0' : '') + n;
}

function showProgress(player) {
    var audio = player.audio;
    var area = player.button.parentNode;
    var left = Math.max(0, Math.floor((audio.duration || 0) - (audio.currentTime || 0)));
    var bar = area.querySelector('div.progress');
    if (bar && audio.duration) {
        bar.style.width = Math.round(100 * audio.currentTime / audio.duration) + '%';
    }
    var time = area.querySelector('div.down_time');
    if (time) {
        time.textContent = twoDigits(Math.floor(left / 60)) + ':' + twoDigits(left % 60);
    }
}

function playOrPause(player) {
    var playing = player.button.classList.contains('playing');
    closeControls();
    if (playing) {
        return;
    }
    if (!player.audio) {
        player.audio = document.createElement('audio');
        player.audio.src = player.button.getAttribute('mp3Path');
        player.audio.addEventListener('timeupdate', function () {
            showProgress(player);
        });
        player.audio.addEventListener('ended', function () {
            player.button.classList.remove('playing');
        });
    }
    player.audio.playbackRate = parseFloat(player.button.getAttribute('valueRate')) || 1;
    player.audio.play();
    player.button.classList.add('playing');
}

function chooseRate(player, item) {
    var rate = RATES[item.getAttribute('value')] || '1.0';
    var items = player.list.getElementsByTagName('li');
    for (var k = 0; k < items.length; k++) {
        setClass(items[k], 'selected', items[k] === item);
    }
    player.button.setAttribute('valueRate', rate);
    if (player.audio) {
        player.audio.playbackRate = parseFloat(rate);
    }
    var label = player.button.parentNode.querySelector('div.audio_rate');
    if (label) {
        label.textContent = item.textContent;
    }
    player.list.style.display = 'none';
    if (bridge() && bridge().playbackRate) {
        bridge().playbackRate(rate);
    }
}

function bindPlayer(button, list) {
    var player = {button: button, list: list, audio: null};
    button.onclick = function () {
        playOrPause(player);
    };
    var label = button.parentNode.querySelector('div.audio_rate');
    if (label && list) {
        label.onclick = function () {
            list.style.display = list.style.display === 'block' ? 'none' : 'block';
        };
        var items = list.getElementsByTagName('li');
        for (var k = 0; k < items.length; k++) {
            items[k].onclick = (function (item) {
                return function () {
                    chooseRate(player, item);
                };
            })(items[k]);
        }
    }
    players.push(player);
}

/* The "上下滑动" bar resizes the title area; the screen keeps the height for the next visit. */
function bindSlider() {
    var handle = document.getElementById('movebt');
    var title = document.getElementById('title_div');
    var startY = null;
    var startHeight = 0;
    if (!handle || !title) {
        return;
    }
    function pointY(e) {
        return e.touches && e.touches.length ? e.touches[0].clientY : e.clientY;
    }
    function down(e) {
        startY = pointY(e);
        startHeight = title.offsetHeight;
    }
    function move(e) {
        if (startY !== null) {
            title.style.height = Math.max(0, startHeight + pointY(e) - startY) + 'px';
        }
    }
    function up() {
        if (startY !== null) {
            startY = null;
            if (bridge() && bridge().getSliderHeight) {
                bridge().getSliderHeight(title.offsetHeight);
            }
        }
    }
    handle.addEventListener('touchstart', down);
    handle.addEventListener('mousedown', down);
    document.addEventListener('touchmove', move);
    document.addEventListener('mousemove', move);
    document.addEventListener('touchend', up);
    document.addEventListener('mouseup', up);
}

/* The page has loaded: its controls start working. */
function Listenloaded() {
    if (pageReady) {
        return;
    }
    pageReady = true;
    var buttons = document.querySelectorAll('img.paly_btn');
    var lists = document.querySelectorAll('ul.rate_list');
    for (var k = 0; k < buttons.length; k++) {
        bindPlayer(buttons[k], lists[k]);
    }
    bindSlider();
    var hide = document.querySelector('img.hide');
    var info = document.getElementById('hideinfo');
    if (hide && info) {
        hide.onclick = function () {
            info.style.display = info.style.display === 'none' ? '' : 'none';
        };
    }
    var signs = document.getElementById('signList');
    if (signs && signs.value.split(',')[0] === '0') {
        document.getElementById('signSingle').value = '1';
        document.getElementById('sign').classList.add('marked');
    }
}
