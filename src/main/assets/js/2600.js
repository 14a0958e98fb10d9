/*
 * The reading, cloze, gap-filling and text-interpretation pages (page type 3) that
 * QuestionHtmlBuilder2 builds for TestActivity, ResultActivity and Error_Question_WarActivity.
 * Each question is a div.divmargin_top in #div_question; its blanks are the inputs inside it or,
 * when no question holds one, the passage's inputs in turn, one a question; a reading question's
 * options are its "A. ..." paragraphs, one chosen by a tap. Blanks the builder
 * leaves as ##XmlBlk##n##XmlBlkk## tokens become inputs when the page loads. The screen's bridge
 * is window.jsToAndroid.
 */
var prepared = false;

function bridge() {
    return window.jsToAndroid || null;
}

function pageMode() {
    var mode = document.querySelector('div.Mode');
    return mode ? mode.getAttribute('mode') : 'T';
}

/* Turns the blank tokens into inputs; result pages show the blanks disabled with a mark after each. */
function prepare() {
    if (prepared) {
        return;
    }
    prepared = true;
    var mode = pageMode();
    var mark = mode === 'R' ? '<img style="width:20px; height: 20px" src="file:///android_asset/img/false1.png"/>' : '';
    var parts = [document.getElementById('div_text'), document.getElementById('div_question')];
    for (var p = 0; p < parts.length; p++) {
        if (parts[p] && parts[p].innerHTML.indexOf('##XmlBlk##') >= 0) {
            parts[p].innerHTML = parts[p].innerHTML.replace(/##XmlBlk##\d*##XmlBlkk##/g,
                '<input type="text" class="input_text_duan" oninput="doxiaoti(this)"/>' + mark);
        }
    }
    if (mode !== 'T') {
        var inputs = document.querySelectorAll('input[type=text]');
        for (var i = 0; i < inputs.length; i++) {
            inputs[i].disabled = true;
        }
    }
}

/* Reading: each question's option paragraphs ("A. ...") are tapped to choose one. */
function readunder_body() {
    prepare();
    if (pageMode() !== 'T') {
        return;
    }
    var list = questionOptions();
    for (var q = 0; q < list.length; q++) {
        for (var i = 0; i < list[q].length; i++) {
            list[q][i].onclick = chooser(q, i + 1);
        }
    }
}

function chooser(q, number) {
    return function () {
        choose(q, number);
        var b = bridge();
        if (b && b.setDone) {
            b.setDone(firstNumber() + q);
        }
    };
}

function Text_Filling_load() {
    prepare();
}

function Text_Interpert_load() {
    prepare();
}

function load() {
    prepare();
}

function questionDivs() {
    return document.querySelectorAll('#div_question div.divmargin_top');
}

/* The blanks of each question, in order. */
function questionBlanks() {
    prepare();
    var divs = questionDivs();
    var list = [];
    var any = false;
    for (var q = 0; q < divs.length; q++) {
        var inputs = divs[q].querySelectorAll('input[type=text]');
        var blanks = [];
        for (var i = 0; i < inputs.length; i++) {
            blanks.push(inputs[i]);
        }
        any = any || blanks.length > 0;
        list.push(blanks);
    }
    if (!any) {
        var passage = document.querySelectorAll('#div_text input[type=text]');
        for (var k = 0; k < passage.length && k < list.length; k++) {
            list[k] = [passage[k]];
        }
    }
    return list;
}

/* The option paragraphs of each question, in order. */
function questionOptions() {
    var divs = questionDivs();
    var list = [];
    for (var q = 0; q < divs.length; q++) {
        var lines = divs[q].getElementsByTagName('p');
        var options = [];
        for (var i = 0; i < lines.length; i++) {
            if (/^\s*[A-Z]\.\s/.test(lines[i].textContent)) {
                options.push(lines[i]);
            }
        }
        list.push(options);
    }
    return list;
}

/* Marks option number (from 1) of question q chosen (none for another value); returns it or null. */
function choose(q, number) {
    var options = questionOptions()[q] || [];
    var chosen = null;
    for (var i = 0; i < options.length; i++) {
        options[i].className = i + 1 === number ? 'chosen' : '';
        chosen = i + 1 === number ? options[i] : chosen;
    }
    return chosen;
}

/* The number (in the whole test) of the page's first question, as the number bar shows it. */
function firstNumber() {
    var shown = document.querySelector('#table_number td span');
    return shown ? parseInt(shown.textContent, 10) : 1;
}

/* A blank was typed in: its question is done while any of its blanks holds text. */
function doxiaoti(input) {
    var list = questionBlanks();
    for (var q = 0; q < list.length; q++) {
        if (list[q].indexOf(input) < 0) {
            continue;
        }
        var done = false;
        for (var i = 0; i < list[q].length; i++) {
            done = done || list[q][i].value.replace(/\s/g, '') !== '';
        }
        var b = bridge();
        if (b && done && b.setDone) {
            b.setDone(firstNumber() + q);
        } else if (b && !done && b.getQsNum) {
            b.getQsNum(firstNumber() + q);
        }
    }
}

/*
 * Each question's answer: one blank gives its text; several give each text followed by "--sf--"
 * (joined by join, when given, instead); an empty blank is empty (or "(#SFFS#)" when marked).
 */
function collect(emptyMark, join) {
    var list = questionBlanks();
    var answers = [];
    for (var q = 0; q < list.length; q++) {
        var parts = [];
        for (var i = 0; i < list[q].length; i++) {
            var value = list[q][i].value.replace(/^\s+|\s+$/g, '');
            parts.push(value === '' ? emptyMark : value);
        }
        if (parts.length === 0) {
            answers.push(emptyMark);
        } else if (parts.length === 1) {
            answers.push(parts[0]);
        } else if (join) {
            answers.push(parts.join(join));
        } else {
            answers.push(parts.join('--sf--') + '--sf--');
        }
    }
    return answers;
}

function hand(answers) {
    if (bridge()) {
        bridge().returnanswers(answers);
    }
    return answers;
}

/* Each question's chosen option number (from 1), "8" when none is chosen. */
function readunder_lookans() {
    var list = questionOptions();
    var answers = [];
    for (var q = 0; q < list.length; q++) {
        var number = '8';
        for (var i = 0; i < list[q].length; i++) {
            number = list[q][i].className === 'chosen' ? String(i + 1) : number;
        }
        answers.push(number);
    }
    return hand(answers);
}

function Text_Filling_setre() {
    return hand(collect('(#SFFS#)'));
}

function Text_Interpert_setwh() {
    return hand(collect('(#SFFS#)'));
}

function getuseranswer() {
    return hand(collect('(#SFFS#)'));
}

function given(value) {
    var text = value == null ? '' : String(value);
    return text === '(#SFFS#)' || text === '8' ? '' : text;
}

/* Puts each question's answer (its blanks joined by "*" or "--sf--") back into its blanks. */
function fill(answers) {
    var list = questionBlanks();
    for (var q = 0; q < list.length && q < answers.length; q++) {
        var parts = given(answers[q]).split(/--sf--|\*/);
        for (var i = 0; i < list[q].length; i++) {
            list[q][i].value = i < parts.length ? given(parts[i]) : '';
        }
    }
}

function readunder_isanswered(answers) {
    for (var q = 0; q < answers.length; q++) {
        choose(q, parseInt(given(answers[q]), 10));
    }
}

function Text_Filling_isanswered(answers) {
    fill(answers);
}

function Text_Interpert_isanswered(answers) {
    fill(answers);
}

function no_submit_answer(answers) {
    fill(answers);
}

/* One answer a blank, in the order of the page's blanks. */
function Task_Read_isanswered(answers) {
    var list = questionBlanks();
    var k = 0;
    for (var q = 0; q < list.length; q++) {
        for (var i = 0; i < list[q].length; i++, k++) {
            list[q][i].value = k < answers.length ? given(answers[k]) : '';
        }
    }
}

/* The accepted answers of a question: a list, "{a}{b}" or "a#b". */
function acceptedText(accepted) {
    if (accepted == null) {
        return '';
    }
    if (typeof accepted === 'object' && accepted.length !== undefined) {
        var items = [];
        for (var i = 0; i < accepted.length; i++) {
            items.push(String(accepted[i]));
        }
        return items.join(' / ');
    }
    return String(accepted).replace(/\}\{/g, ' / ').replace(/[{}]/g, '').replace(/#/g, ' / ');
}

/*
 * The result: the answers in their blanks, each question's blanks marked right (flag "0") or
 * wrong, and under each question the accepted answers (showCorrect "1") and the answer given
 * (showGiven "1"); the main idea shows when there is one.
 */
function submitted(answers, flags, accepted, showCorrect, showGiven) {
    fill(answers);
    var list = questionBlanks();
    var divs = questionDivs();
    for (var q = 0; q < divs.length; q++) {
        var right = flags && String(flags[q]) === '0';
        for (var i = 0; i < list[q].length; i++) {
            var mark = list[q][i].nextSibling;
            if (mark && mark.tagName && mark.tagName.toLowerCase() === 'img') {
                mark.src = 'file:///android_asset/img/' + (right ? 'true1.png' : 'false1.png');
            }
        }
        answerBlock(divs[q], showCorrect, acceptedText(accepted ? accepted[q] : null),
            showGiven, given(answers[q]).replace(/--sf--$/, '').replace(/--sf--|\*/g, ' / '));
    }
    showIdea();
}

/* Writes the accepted answers (showCorrect "1") and the answer given (showGiven "1") under a question. */
function answerBlock(div, showCorrect, correct, showGiven, mine) {
    var blocks = div.getElementsByTagName('p');
    var spans = blocks.length ? blocks[blocks.length - 1].getElementsByTagName('span') : [];
    if (spans.length > 1) {
        if (String(showCorrect) === '1') {
            spans[0].textContent = correct;
        }
        if (String(showGiven) === '1') {
            spans[1].textContent = mine;
        }
    }
}

/* The main idea shows when there is one. */
function showIdea() {
    var idea = document.getElementById('div_parse');
    var ideaText = idea ? idea.getElementsByTagName('p') : [];
    if (ideaText.length > 1 && ideaText[1].textContent.replace(/\s/g, '') !== '') {
        idea.style.display = 'block';
    }
}

/* Option numbers as their letters: "3" is "C". */
function letters(text) {
    return text.replace(/\d+/g, function (number) {
        return String.fromCharCode(64 + parseInt(number, 10));
    });
}

/*
 * The reading result: each chosen option marked right (flag "0") or wrong, and under each
 * question the accepted option (showCorrect "1") and the option chosen (showGiven "1").
 */
function readunder_issubmited(answers, flags, accepted, showCorrect, showGiven, playable) {
    var divs = questionDivs();
    for (var q = 0; q < divs.length && q < answers.length; q++) {
        var chosen = choose(q, parseInt(given(answers[q]), 10));
        if (chosen) {
            chosen.className = 'chosen ' + (flags && String(flags[q]) === '0' ? 'right' : 'wrong');
        }
        answerBlock(divs[q], showCorrect, letters(acceptedText(accepted ? accepted[q] : null)),
            showGiven, letters(given(answers[q])));
    }
    showIdea();
}

function Text_Filling_issubmited(answers, flags, accepted, showCorrect, showGiven, playable) {
    submitted(answers, flags, accepted, showCorrect, showGiven);
}

function Text_Interpert_issubmited(answers, flags, accepted, showCorrect, showGiven, playable) {
    submitted(answers, flags, accepted, showCorrect, showGiven);
}

function submit_answer(answers, flags, accepted, showCorrect, showGiven, playable) {
    submitted(answers, flags, accepted, showCorrect, showGiven);
}

/* Shows the question at offset (from 0) of the page. */
function showxiaoti(offset, count) {
    var divs = questionDivs();
    var index = parseInt(offset, 10);
    if (index >= 0 && index < divs.length && divs[index].scrollIntoView) {
        divs[index].scrollIntoView(true);
    }
}

/* The result screen names the question to show this way on every page. */
function gettiaohao(offset) {
    showxiaoti(offset);
}

/* The height of the passage above the number bar. */
function setSliderHeight(height) {
    var top = document.getElementById('div_top');
    if (top) {
        top.style.height = height + 'px';
    }
}

/*
 * The number bar's middle cell holds "levels(SF####FS)signs", each entry followed by "##sf##"
 * (sign 0 = marked for review). The mark button marks the page's questions, or clears the marks
 * when all are marked.
 */
function clicksign() {
    var cells = document.querySelectorAll('#table_number td');
    if (cells.length < 3) {
        return;
    }
    var halves = cells[1].textContent.split('(SF####FS)');
    var signs = (halves.length > 1 ? halves[1] : '').split('##sf##');
    var count = questionDivs().length;
    var allMarked = count > 0;
    for (var i = 0; i < count; i++) {
        allMarked = allMarked && signs[i] === '0';
    }
    var flag = allMarked ? 1 : 0;
    var value = '';
    for (var q = 0; q < count; q++) {
        value += flag + '##sf##';
    }
    cells[1].textContent = halves[0] + '(SF####FS)' + value;
    cells[2].getElementsByTagName('img')[0].style.opacity = flag === 0 ? '1' : '0.5';
    if (bridge() && bridge().setKYSign) {
        bridge().setKYSign(flag, String(firstNumber()));
    }
}

/* Folds (true) or unfolds (false) the main idea below the questions. */
function mainidea(fold) {
    var parse = document.getElementById('div_parse');
    var lines = parse ? parse.getElementsByTagName('p') : [];
    if (lines.length < 3) {
        return;
    }
    lines[0].getElementsByTagName('span')[1].style.display = fold ? 'inline' : 'none';
    lines[1].style.display = fold ? 'none' : 'block';
    lines[2].style.display = fold ? 'none' : 'block';
}
