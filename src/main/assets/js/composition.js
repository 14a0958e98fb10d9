/*
 * The writing pages that CompositionHtmlBuilder builds (page type 5 in mode 105, mode or module 8,
 * types 2700/12700 but sub type 2704), in TestActivity, ResultActivity and
 * Error_Question_WarActivity; the screen's bridge object is window.android. The essay is typed
 * with the screen's own keyboard (a tap on the read-only text box asks for it with
 * showKeyboardTextArea; each change comes back through showKeyBoardTextArea) or taken from a photo
 * (the photo buttons call takePhoto/selectPicture; the screen uploads and recognises the picture
 * and puts its text in with showKeyBoardTextArea). showResults hands the essay in through
 * callback2Android as "1#!#0#!#text", with "%#%" and the photo after the text when there is one.
 */
var inputStyle = '0';
var imageUrl = '';
var imageName = '';

/* Calls the bridge method with the arguments after its name, if the screen has it. */
function tell(name) {
    var bridge = window.android;
    if (bridge && bridge[name]) {
        return bridge[name].apply(bridge, Array.prototype.slice.call(arguments, 1));
    }
}

function area() {
    return document.getElementById('input_text1');
}

function find(selector) {
    return document.querySelector(selector);
}

function show(selector, shown) {
    var found = document.querySelectorAll(selector);
    for (var i = 0; i < found.length; i++) {
        found[i].style.display = shown ? '' : 'none';
    }
}

function hasClass(element, name) {
    return typeof element.className === 'string' && (' ' + element.className + ' ').indexOf(' ' + name + ' ') >= 0;
}

function setClass(element, name, on) {
    if (element && hasClass(element, name) !== on) {
        element.className = on ? element.className + ' ' + name
            : (' ' + element.className + ' ').replace(' ' + name + ' ', ' ').trim();
    }
}

/* The question's number on the answer card. */
function questionNumber() {
    var item = document.getElementById('currentItem');
    return item ? parseInt(item.textContent, 10) : 1;
}

/* Puts the essay into the text box, counts its words and marks the question done. */
function setText(text) {
    var box = area();
    if (!box) {
        return;
    }
    box.value = text;
    var count = find('.word_count');
    if (count) {
        var words = text.replace(/^\s+|\s+$/g, '');
        count.textContent = ' ' + (words === '' ? 0 : words.split(/\s+/).length) + ' 词';
    }
    tell('getJsTextValue', text);
    if (text !== '' || imageUrl !== '') {
        tell('dzxiaotiChange', questionNumber());
    }
}

function setImage(url) {
    imageUrl = String(url);
    var picture = find('img.picture');
    if (picture) {
        picture.src = imageUrl;
        picture.setAttribute('userAnsImg', imageUrl);
    }
    show('img.picture, .tool_btn.photo, .tool_btn.ocr, .tool_btn.review, .result_review_ocr', true);
    show('.upload_image, .pop_menu_upload', false);
}

/* The answer handed in: the text, then "%#%" and the photo when there is one. */
function answer() {
    var photo = imageName || imageUrl;
    return (area() ? area().value : '').replace(/#!#/g, '') + (photo ? '%#%' + photo : '');
}

function init() {
    var page = document.getElementById('ms');
    if (page) {
        tell('getSubType', page.getAttribute('data_typeid'));
    }
    if (area() && window.android && window.android.showKeyboardTextArea) {
        area().readOnly = true;
    }
    setClass(document.getElementById('div_text_input'), 'checked', inputStyle === '0');
    setClass(document.getElementById('div_hand_write'), 'checked', inputStyle === '1');
    var button = document.getElementById('btnHelp');
    setClass(button, 'marked', !!button && (button.getAttribute('value') || '').split('#')[0] === '0');
}

/* The text box: the screen's keyboard types into it (see the header). */
function openKeyboardView() {
    if (area()) {
        tell('showKeyboardTextArea', area().value, 0, 0);
    }
}

/*
 * (text, length, photo) for a kept or recognised answer with its photo; else (result, text,
 * position, tag, kind) with kind "3" typed, "2" recognised from a new photo whose address is tag
 * ("1" edited), where an empty text leaves the recognition result's own text.
 */
function showKeyBoardTextArea(first, second, third, fourth, kind) {
    if (arguments.length <= 3) {
        if (third) {
            setImage(third);
        }
        setText(String(first));
        return;
    }
    var text = second == null ? '' : String(second);
    if (text === '' && kind != '3' && first && first.text) {
        text = String(first.text);
    }
    if (kind == '2' && inputStyle === '1' && imageUrl === '' && fourth) {
        setImage(fourth);
    }
    setText(text);
}

function textareaOnpaste() {
    tell('pasteHideKeyBoard');
}

function textAreaScroll() {
    if (area() && area().scrollIntoView) {
        area().scrollIntoView(false);
    }
}

/* 0: the keyboard is open and covers the lower half; 1: it is closed. */
function changeDivHeight(state) {
    document.body.style.paddingBottom = state == 0 ? '50%' : '0';
    if (state == 0) {
        textAreaScroll();
    }
}

/* The page holds one question: showing it brings its answer into view. */
function showQuestionIndex() {
    textAreaScroll();
}

function showQuestionIndexResults() {
    textAreaScroll();
}

function gettiaohao() {
    textAreaScroll();
}

function setSliderHeight(height) {
    var question = document.getElementById('qs');
    if (question) {
        question.style.height = height + 'px';
    }
}

/* The tabs: typed (0) or from a photo (1); with an answer there the screen asks first. */
function changeCompositionStyle(style) {
    style = String(style);
    if (style === inputStyle) {
        return;
    }
    if (answer() !== '' && window.android && window.android.compositionChangeInput) {
        tell('compositionChangeInput', style);
    } else {
        changeCompositionInputStyle(style);
    }
}

/* Switches the input style; what was answered in the other style is cleared. */
function changeCompositionInputStyle(style) {
    inputStyle = String(style) === '1' ? '1' : '0';
    var photo = inputStyle === '1';
    setClass(document.getElementById('div_text_input'), 'checked', !photo);
    setClass(document.getElementById('div_hand_write'), 'checked', photo);
    show('.upload_tips, .upload_image', photo);
    show('.pop_menu_upload, .pop_menu, img.picture, .tool_btn.photo, .tool_btn.ocr, .tool_btn.review', false);
    imageUrl = '';
    imageName = '';
    setText('');
}

/* The screen's confirmation that a new photo replaces the answer. */
function reuploadImgSure() {
    imageUrl = '';
    imageName = '';
    show('img.picture, .tool_btn.ocr, .tool_btn.review', false);
    setText('');
}

function EditShowImage(url) {
    setImage(url);
}

/* The name under which the answer keeps its photo. */
function getEnglishOcrImageUrl(name) {
    imageName = String(name);
}

function getEnglishOcrImageUrlResult(url, answers, name) {
    setImage(url);
    imageName = String(name);
}

function compositionOcrSuccesss() {
    show('.tool_btn.ocr, .ocr_tip', false);
}

function hideFrame() {
    show('.upload_image, .pop_menu_upload, .pop_menu', false);
}

function OCRImageByUrl() {
    if (imageUrl) {
        tell('OCRImageByUrl', imageUrl);
    }
}

function reviewOCRImage() {
    tell('reviewOCRImage', imageUrl);
}

function resultReviewOCRImage() {
    tell('reviewOCRImage', imageUrl);
}

function showTipsDialog(isText) {
    tell('showCompositionTipsDialog', isText);
}

function compositionEditTips() {
    tell('showCompositionEditTips');
}

function hidePhotoTip() {
    show('.photo_tip', false);
}

function hideOcrTip() {
    show('.ocr_tip', false);
}

function showHtmlOcrTips() {
    show('.ocr_tip', true);
}

/* Marks the question for review, or clears the mark. */
function mark() {
    var button = document.getElementById('btnHelp');
    var flag = hasClass(button, 'marked') ? 1 : 0;
    setClass(button, 'marked', flag === 0);
    button.setAttribute('value', flag + '#');
    tell('setMark', flag, questionNumber());
}

function showResults() {
    var results = ['1#!#0#!#' + answer()];
    tell('callback2Android', results);
    return results;
}

function showResults2() {
    return showResults();
}

/* A self-practice is handed in by the screen; "1" when only a photo, not yet recognised, is there. */
function getCompositionPracticeType() {
    var photoOnly = inputStyle === '1' && imageUrl !== '' && area().value === '';
    tell('getCompositionPracticeType', photoOnly ? '1' : '0', imageUrl);
}

/* The edited answer of a result page. */
function getCompositionUserAnswer() {
    tell('getCompositionUserAnswer', area().value, imageName || imageUrl);
}

/* The kept answer ("**" after each, in an array's first entry). */
function showAnswers(subType, answers) {
    setText(String(answers && answers.length ? answers[0] : '').split('**')[0]);
}

function setRecords(subType, answers) {
    showAnswers(subType, answers);
}

function composition_guidance_show() {
    var box = find('.composition_guidance');
    setClass(box, 'open', !hasClass(box, 'open'));
}

function composition_model_show() {
    var box = find('.composition_model');
    setClass(box, 'open', !hasClass(box, 'open'));
}

function getCompositionReview(who) {
    tell('getCompositionReview', who);
}

/* The photo buttons: each upload button opens its menu; the menu takes or picks the photo. */
document.addEventListener('click', function (event) {
    for (var target = event.target; target && target.nodeType === 1; target = target.parentNode) {
        if (hasClass(target, 'take_photo') || hasClass(target, 'select_picture')) {
            show('.pop_menu_upload, .pop_menu', false);
            tell(hasClass(target, 'take_photo') ? 'takePhoto' : 'selectPicture', imageName || imageUrl);
            return;
        }
        if (hasClass(target, 'upload_image') || (hasClass(target, 'tool_btn') && hasClass(target, 'photo'))) {
            var menu = target.querySelector('.pop_menu') || find('.pop_menu_upload');
            menu.style.display = menu.style.display === 'none' ? '' : 'none';
            return;
        }
    }
});
